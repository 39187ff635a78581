package doug.nasc.dspt;

/** One question of the bank, with its five options and the letter of the right one. */
public class Question {
    /**
     * Filled from table columns 1 to 9; the category column is not kept.
     */
    String text, reference, image, optionA, optionB, optionC, optionD, optionE, correctLetter;
}
