/*
 * Argument keys QuizQuestionFragment reads for its question and displayed number.
 */
package us.elrotro.conferenceapp2.module.quiz

const val QUESTION_BUNDLE_KEY = "question"
const val QUESTION_NUMBER_BUNDLE_KEY = "question_number"
