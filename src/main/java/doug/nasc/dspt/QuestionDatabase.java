/*
 * Loads the question bank into SQLite and hands it out as arrays of Question. The first
 * openDatabase call makes the helper run onCreate, which creates the table and inserts one row for
 * each line of the asset. openDatabase must run before getQuestions, because db stays null until
 * it does. getQuestions selects rows by category and copies nine of the ten columns into each
 * Question.
 */
package doug.nasc.dspt;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The question bank. Created on first use from assets/questions.txt, a line a question with its
 * fields separated by tabs: category code, text, reference, image, options A to E, right letter.
 */
public class QuestionDatabase extends SQLiteOpenHelper {
    /**
     * Kept because onCreate runs later, when the database is first opened, and needs it to reach
     * the assets.
     */
    Context context;
    SQLiteDatabase db;

    public QuestionDatabase(Context context) {
        // onCreate runs only when no database file exists yet, and onUpgrade does nothing at
        // version 1, so an existing database is not rebuilt when questions.txt changes.
        super(context, "questions.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE questions (category INTEGER, text TEXT, reference TEXT, image TEXT, optionA TEXT,"
                + " optionB TEXT, optionC TEXT, optionD TEXT, optionE TEXT, correctLetter TEXT)");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("questions.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The -1 limit keeps trailing empty fields: "a\tb\t\t" splits into 4 values, but
                // only 2 without the limit.
                db.execSQL("INSERT INTO questions VALUES (?,?,?,?,?,?,?,?,?,?)", line.split("\t", -1));
            }
        } catch (IOException e) {
            // The exception ends the open. The helper runs onCreate inside a transaction, so
            // nothing is kept and a later open starts over.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void openDatabase() {
        db = getReadableDatabase();
    }

    /** Category 0 gives every question; any other code gives the questions stored under it. */
    public Question[] getQuestions(int category) {
        Cursor cursor = category == 0 ? db.rawQuery("SELECT * FROM questions", null)
                : db.rawQuery("SELECT * FROM questions WHERE category = ?", new String[]{String.valueOf(category)});
        // The array is sized from the row count, and moveToNext fills it from index 0 because a
        // new cursor starts before its first row.
        Question[] questions = new Question[cursor.getCount()];
        for (int i = 0; cursor.moveToNext(); i++) {
            Question question = new Question();
            // Column 0 is the category and is skipped; the other indexes follow the column order
            // of the CREATE TABLE statement.
            question.text = cursor.getString(1);
            question.reference = cursor.getString(2);
            question.image = cursor.getString(3);
            question.optionA = cursor.getString(4);
            question.optionB = cursor.getString(5);
            question.optionC = cursor.getString(6);
            question.optionD = cursor.getString(7);
            question.optionE = cursor.getString(8);
            question.correctLetter = cursor.getString(9);
            questions[i] = question;
        }
        cursor.close();
        return questions;
    }
}
