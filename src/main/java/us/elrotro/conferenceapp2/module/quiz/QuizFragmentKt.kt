/*
 * Bundle key for the quiz passed to QuizFragment and QuizSummaryFragment.
 */
package us.elrotro.conferenceapp2.module.quiz

const val QUIZ_BUNDLE_KEY = "QUIZ"
