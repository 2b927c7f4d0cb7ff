/*
 * Collects long samples and averages them after dropping outliers. filteredMean keeps only samples
 * within one standard deviation of the mean, and every step uses truncating integer arithmetic.
 */
package com.solravex.stats;

import java.util.ArrayList;

public class SampleStats {
  ArrayList samples = new ArrayList();
  long mean() {
    if (samples.size() == 0) {
      return 0;
    }
    long sum = 0;
    for (long x: (ArrayList<Long>) samples) {
      sum += x;
    }
    return sum / samples.size();
  }
  public void addSample(long sample) {
    samples.add(sample);
  }
  long variance() {
    if (samples.size() == 0) {
      return 0;
    }
    long mean = mean();
    long sum = 0;
    for (long x: (ArrayList<Long>) samples) {
      sum += (x - mean) * (x - mean);
    }
    return sum / samples.size();
  }
  long standardDeviation() {
    return (long) Math.sqrt(variance());
  }
  // filters out samples that are outside of Standard Deviation
  public long filteredMean() {
    if (samples.size() == 0) {
      return 0;
    }
    // Example: samples 10, 20 and 90 give mean 40, variance 3800/3 = 1266 and sigma 35, so only 10
    // and 20 lie in 5..75 and the result is 15.
    long sigma = standardDeviation();
    long mean = mean();
    long sum = 0;
    int count = 0;
    for (int i = 0; i < samples.size(); i++) {
      if (((Long) samples.get(i)) <= mean + sigma && ((Long) samples.get(i)) >= mean - sigma) {
        sum += (Long) samples.get(i);
        count++;
      }
    }
    return count == 0 ? 0 : sum / count;
  }
  public void clear() {
    samples.clear();
  }
  public int size() {
    return samples.size();
  }
}
