package com.elnedor.learnaboutflowershindi;

/**
 * One quiz question: q_id is the index of the flower asked for, option1 to option4 the indexes of
 * the flowers shown, all into QuizActivity's twelve-entry arrays.
 */
public class quiz_arr {

    /**
     * These fields are package-visible; tests read q_id directly.
     */
    int q_id, option1, option2, option3, option4;
    String name;

    /**
     * Every index is meant to fall in 0 to 11. The quiz data is expected to make q_id one of the
     * four options, so the asked flower can be tapped.
     */
    public quiz_arr(int q_id, int option1, int option2, int option3, int option4, String name) {
        this.q_id = q_id;
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        this.option4 = option4;
        this.name = name;
    }

    public int getQ_id() {
        return q_id;
    }

    public int getOption1() {
        return option1;
    }

    public int getOption2() {
        return option2;
    }

    public int getOption3() {
        return option3;
    }

    public int getOption4() {
        return option4;
    }
}
