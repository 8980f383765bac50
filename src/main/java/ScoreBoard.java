/**
 * Keeps a five-place high-score table as parallel arrays of scores and packed three-letter name
 * codes, highest first, persisted through a SaveStore. load must run first, since it keeps the
 * store, reads both arrays and sets insertIndex to 5, meaning no row is being entered. addScore
 * rereads the store and does nothing if the score is below fifth place. Otherwise it shifts lower
 * rows down, dropping the last, and places the score above any equal one with name 0. It then
 * points insertIndex at that row and sets highlight to 0 for name entry. save writes both arrays
 * back and then calls the store's save.
 */
public final class ScoreBoard {

    public int[] scores;

    public int[] names;

    public int insertIndex;

    public int highlight;

    public SaveStore store;

    public ScoreBoard() {
        scores = new int[5];
        names = new int[5];
    }

    /**
     * Store values 1-5 hold the packed names, values 6-10 the scores; index 0 is first place.
     */
    public final void load(SaveStore r) {
        store = r;
        for (int i = 0; i <= 4; i++) {
            names[i] = store.getValue(i + 1);
            scores[i] = store.getValue((i + 1) + 5);
        }
        highlight = 0;
        insertIndex = 5;
    }

    public final void save() {
        for (int i = 0; i <= 4; i++) {
            store.setValue(i + 1, names[i]);
            store.setValue((i + 1) + 5, scores[i]);
        }
        if (insertIndex < 5) {
            store.setValue(insertIndex + 1, names[insertIndex]);
            store.setValue((insertIndex + 1) + 5, scores[insertIndex]);
        }
        store.save();
    }

    public final void addScore(int s) {
        for (int i = 0; i <= 4; i++) {
            names[i] = store.getValue(i + 1);
            scores[i] = store.getValue((i + 1) + 5);
        }
        if (s < scores[4]) {
            return;
        }
        int i = 0;
        while (i <= 4) {
            if (s >= scores[i]) {
                // shift lower entries down and insert the new score at position i
                int i2 = 4;
                while (true) {
                    if (i2 >= (i + 1)) {
                        scores[i2] = scores[i2 - 1];
                        names[i2] = names[i2 - 1];
                        i2--;
                    } else {
                        scores[i2] = s;
                        // The new row starts with name code 0, which drawLetter leaves blank.
                        names[i2] = 0;
                        insertIndex = i2;
                        highlight = 0;
                        return;
                    }
                }
            } else {
                i++;
            }
        }
    }
}
