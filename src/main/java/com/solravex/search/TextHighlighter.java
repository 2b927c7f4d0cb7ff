/*
 * Supports a word-prefix search. setHighlightedText colours every case-insensitive occurrence of
 * each space-separated search term red in a TextView. matchesAllTerms decides whether a text
 * matches a query by requiring every query term to begin some word of that text.
 */
package com.solravex.search;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class TextHighlighter {
  private static void highlightMatches(Spannable wordToSpan, String content, String term) {
    // an empty term would match at the same index forever
    if (term.length() == 0) {
      return;
    }
    // Matches are found in the lowercased content without overlap, since the search resumes after
    // each match; e.g. content "abab" and term "ab" give spans at 0 and 2.
    for (int index = content.indexOf(term, 0); index >= 0 && index < content.length(); index = content.indexOf(term, index + term.length())) {
      // Create a new span
      ForegroundColorSpan fcs = new ForegroundColorSpan(Color.RED);
      wordToSpan.setSpan(fcs, index, index + term.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
  }

  public static void setHighlightedText(TextView tv, String fulltext, String subtext) {
    String content = fulltext.toLowerCase();
    if (subtext.length() > 0) {
      Spannable wordToSpan = new SpannableString(fulltext);
      // Repeated spaces yield empty terms, which highlightMatches skips.
      String[] terms = subtext.split(" ");
      for (int i = 0; i < terms.length; i++) {
        highlightMatches(wordToSpan, content, terms[i].toLowerCase());
      }
      tv.setText(wordToSpan);
    } else {
      tv.setText(fulltext);
    }
  }

  private static boolean matchesAnyWord(String query, String term) {
    boolean anyMatch = false;
    String[] words = query.split(" ");
    final int len = term.length();
    for (int i = 0; i < words.length; i++) {
      // The length check skips words shorter than the term, which couldn't match and would make
      // substring throw.
      if (len <= words[i].length()) {
        String sub = words[i].substring(0, len);
        int r = sub.compareToIgnoreCase(term);
        if (r == 0) {
          anyMatch = true;
          break;
        }
      }
    }
    return anyMatch;
  }

  public static boolean matchesAllTerms(String content, String query) {
    boolean allMatch = true;
    String[] terms = query.split(" ");
    for (int i = 0; i < terms.length; i++) {
      // Example: content "North Loop" with query "no lo" matches, since "no" starts "North" and
      // "lo" starts "Loop"; an empty term from doubled spaces always matches.
      if (!matchesAnyWord(content, terms[i])) {
        allMatch = false;
        break;
      }
    }
    return allMatch;
  }
}
