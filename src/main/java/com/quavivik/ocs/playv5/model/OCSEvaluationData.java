package com.quavivik.ocs.playv5.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A speech evaluation's result: the text read, its scores (0 to 100) and each word's score (0 to
 * 10), and the keys of the exercise and of the user's recording.
 */
public class OCSEvaluationData {
    private String key;
    private String recordFileKey;
    private String text;
    private double score;
    private double pronuciation;
    private double fluency;
    private double integrity;
    private WordList source = new WordList();

    public String getKey() {
        return key;
    }

    public String getRecordFileKey() {
        return recordFileKey;
    }

    public String getText() {
        return text;
    }

    public double getScore() {
        return score;
    }

    public double getPronuciation() {
        return pronuciation;
    }

    public double getFluency() {
        return fluency;
    }

    public double getIntegrity() {
        return integrity;
    }

    public WordList getSource() {
        return source;
    }

    public static class WordList {
        private List<WordScore> words = new ArrayList<>();

        public List<WordScore> getWords() {
            return words;
        }

        /** A word of the text: its index kind (1 and 2 are scored words) and its score. */
        public static class WordScore {
            private String word;
            private int index;
            private double score2;

            public String getWord() {
                return word;
            }

            public int getIndex() {
                return index;
            }

            public double getScore2() {
                return score2;
            }
        }
    }
}
