/*
 * Holds one exam paper, all five strings set in the constructor and read through getters. The date
 * and time stay as text, so sorting papers by them needs parsing first, since comparing the
 * strings orders them by character, not by calendar.
 */
package com.garnedor.intellinectsschool.cjmnaigaon.models;

/**
 * One paper of an exam.
 */
public class ExamTimetableDetails {

    private String exam_date;
    private String exam_time;
    private String subject;
    private String type_of_paper;
    private String syllabus;

    public ExamTimetableDetails(String exam_date, String exam_time, String subject, String type_of_paper, String syllabus) {
        this.exam_date = exam_date;
        this.exam_time = exam_time;
        this.subject = subject;
        this.type_of_paper = type_of_paper;
        this.syllabus = syllabus;
    }

    public String getExam_date() {
        return exam_date;
    }

    public String getExam_time() {
        return exam_time;
    }

    public String getSubject() {
        return subject;
    }

    public String getType_of_paper() {
        return type_of_paper;
    }

    public String getSyllabus() {
        return syllabus;
    }
}
