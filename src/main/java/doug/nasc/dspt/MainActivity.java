/*
 * Runs a multiple-choice quiz through three screens tracked by screen: 1 menu, 2 quiz, 3 loading.
 * onCreate hands control to GdprConsent, which later calls showMenu. Each category button stores
 * its label and code and runs ResetTask, which shows the loading screen, clears the old database
 * and options in the background, then calls startQuiz. startQuiz loads the questions and calls
 * showNextQuestion, and checkbox taps go to checkAnswer. After the last answer, the result dialog
 * returns through onBackPressed and ResetTask to an interstitial ad or the menu. showMenu creates
 * the banner once, and startQuiz moves it into each quiz layout.
 */
package doug.nasc.dspt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

import setget.cnhteste.R;

public class MainActivity extends Activity {

    /**
     * 1 is the menu, 2 the quiz and 3 the loading screen; onBackPressed and ResetTask branch on
     * it.
     */
    public int screen = 1;
    /**
     * Set by the menu buttons before ResetTask runs, and read in onPostExecute to choose which
     * questions startQuiz loads.
     */
    public int categoryCode = 0;
    InterstitialAd interstitialAd = null;
    /**
     * Cleared when the first interstitial is shown, so at most one is shown per activity instance.
     */
    boolean canShowAd = true;
    String category = "";
    /**
     * Guards checkAnswer so only the first checkbox change per question counts. Programmatic
     * setChecked calls fire the listeners too.
     */
    public boolean answered = false;
    /**
     * Holds the text of the right option, not its letter, because the options are shuffled before
     * display.
     */
    public String correctAnswer = "";
    /**
     * Position of the next question to show. showNextQuestion increments it after displaying, so
     * it equals the number of questions already shown.
     */
    int index = 0;
    QuestionDatabase database;
    int hits = 0;
    int errors = 0;
    TextView optionAText, optionBText, optionCText, optionDText, optionEText;
    CheckBox checkboxA, checkboxB, checkboxC, checkboxD, checkboxE;
    CheckBox[] checkboxes = new CheckBox[5];
    TextView questionNumberText, errorsText, hitsText, questionText, titleText;
    ImageButton nextButton;
    CheckBox correctCheckBox;
    Chronometer chronometer;
    Question[] questions;
    AdView adView;
    AdRequest.Builder adRequestBuilder;
    GdprConsent consent;
    Handler handler = new Handler();

    /**
     * The current question's option texts in shuffled order; position i is the text shown next to
     * checkboxes[i].
     */
    ArrayList<String> options;

    /**
     * Decodes a bitmap from an asset path. Errors while opening or closing are ignored, and the
     * stream is closed afterwards if it was opened.
     */
    private Bitmap loadImage(String asset ) {
        final AssetManager assets = getAssets();
        InputStream open = null;
        try {
            open = assets.open(asset);
        } catch ( Exception E ) {
        }
        Bitmap bitmap = BitmapFactory.decodeStream( open );
        try {
            if ( open != null ) {
                open.close();
            }
        } catch ( Exception E ) {
        }
        return bitmap;
    }

    /**
     * Sets screen to 3 so onBackPressed does nothing while ResetTask waits.
     */
    public void showLoadingScreen() {
        this.screen = 3;
        this.setContentView( R.layout.loading );
    }

    /**
     * Expects showMenu to have run first, because adView is used here without a null check. Score
     * and position are reset, so each run starts from question 1.
     */
    public void startQuiz( int category) {
        this.screen = 2;
        this.hits = 0;
        this.errors = 0;
        this.index = 0;
        options = new ArrayList<String>();
        // A fresh database is opened for each quiz, and ResetTask closes it before the next one.
        database = new QuestionDatabase(this);
        database.openDatabase();
        questions = database.getQuestions( category );
        this.setContentView( R.layout.activity_main );
        optionAText = (TextView) findViewById(R.id.txtA);
        optionBText = (TextView) findViewById(R.id.txtB);
        optionCText = (TextView) findViewById(R.id.txtC);
        optionDText = (TextView) findViewById(R.id.txtD);
        optionEText = (TextView) findViewById(R.id.txtE);
        checkboxA = (CheckBox) findViewById(R.id.checA);
        checkboxB = (CheckBox) findViewById(R.id.checB);
        checkboxC = (CheckBox) findViewById(R.id.checC);
        checkboxD = (CheckBox) findViewById(R.id.checD);
        checkboxE = (CheckBox) findViewById(R.id.checE);
        checkboxes[0] = checkboxA;
        checkboxes[1] = checkboxB;
        checkboxes[2] = checkboxC;
        checkboxes[3] = checkboxD;
        checkboxes[4] = checkboxE;
        questionNumberText = (TextView) findViewById(R.id.txtQuestaoNum);
        errorsText = (TextView) findViewById(R.id.txtQuestaoNum2);
        hitsText = (TextView) findViewById(R.id.txtQuestaoNum3);
        questionText = (TextView) findViewById(R.id.txtQuestaoTxt);
        chronometer = (Chronometer) findViewById(R.id.simpleChronometer);
        titleText = (TextView) findViewById(R.id.txtTitle);
        LinearLayout layout;
        layout = (LinearLayout) findViewById(R.id.adMob);
        // The banner is still attached to the previous quiz layout, and a view can have only one
        // parent. It is detached and reloaded with a G-rated request before being added to the new
        // layout.
        if (adView.getParent() != null) {
            ((LinearLayout) adView.getParent()).removeView(adView);
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.setMaxAdContentRating("G");
            adView.loadAd(builder.build());
        }
        layout.addView(adView);
        nextButton = (ImageButton) findViewById(R.id.setaDireita);
        // Stays disabled until checkAnswer enables it, so a question cannot be skipped unanswered.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextQuestion();
            }
        });
        this.titleText.setText( this.category);
        // Started once per quiz; checkAnswer stops it after the last question and shows its text
        // as the time taken.
        chronometer.start();
        this.showNextQuestion();
    }

    public void showMenu() {
        if (adView==null) {
            // Runs on the first visit only. It sets a G maximum content rating for all requests,
            // then sets the banner's size and unit and loads it once the SDK has initialized.
            RequestConfiguration.Builder builder = MobileAds.getRequestConfiguration().toBuilder();
            builder.setMaxAdContentRating("G");
            MobileAds.setRequestConfiguration(builder.build());
            adView = new AdView(this);
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    adView.setAdSize(AdSize.BANNER);
                    adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                    adRequestBuilder = new AdRequest.Builder();
                    adView.loadAd(new AdRequest.Builder().build());
                }
            });

        }
        // Created and loaded only once. Closing it reopens the menu, which is how ResetTask's ad
        // path reaches the menu.
        if ( this.interstitialAd == null ) {
            interstitialAd = new InterstitialAd( this );
            interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    showMenu();
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
        // The menu layout and its listeners are rebuilt on every call, including returns from a
        // quiz.
        this.screen = 1;
        this.setContentView( R.layout.menu );
        Button rv;
        rv = (Button)findViewById(R.id.revokeButton);
        rv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                consent.showConsentDialog("REVOKE", "YES, Continue.", false);
            }
        });
        // Hidden when GdprConsent skipped the dialog for a Brazilian country code.
        if ( consent.inBrazil ) {
            rv.setVisibility(View.GONE);
        }
        Button btPro = (Button) findViewById(R.id.btPro);
        btPro.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Offers the paid version. The store app URI is tried first, and the web page is
                // the fallback when no activity can handle it.
                new AlertDialog.Builder(MainActivity.this).setTitle("Versão Pro").setMessage("Para apoiar a equipe você pode comprar a versão Pro.\n\nBenefícios da versão Pro:\n\n- Sem Propaganda.\n- Navegação rápida.\n- Apoia os desenvolvedores.\n\nVeja o preço e o App Pro abaixo.").setNegativeButton("Sair", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }
                ).setPositiveButton("App Pro R$ 1,99", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.quizpro")));
                        } catch (ActivityNotFoundException E) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.quizpro")));
                        }
                    }
                }).show();
            }
        });
        // General
        Button startButton = (Button) findViewById(R.id.btStart);
        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each category button follows this pattern: its label becomes the quiz title and
                // result category, and its code goes to getQuestions. ResetTask is created while
                // screen is 1, so it ends by starting the quiz.
                category = startButton.getText()+"";
                categoryCode = 10;
                new ResetTask().execute("");
            }
        });
        // All
        Button bStartAll = (Button) findViewById(R.id.btTodos);
        bStartAll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                category = bStartAll.getText()+"";
                categoryCode = 0;
                new ResetTask().execute("");
            }
        });
        // Environment
        Button bStartMeioAmbiente = (Button) findViewById(R.id.btStartMeioAMbiente);
        bStartMeioAmbiente.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                category = bStartMeioAmbiente.getText()+"";
                categoryCode = 1;
                new ResetTask().execute("");
            }
        });
        // Legislation
        Button btLegislacao = (Button) findViewById(R.id.btLegislacao);
        btLegislacao.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                category = btLegislacao.getText()+"";
                categoryCode = 2;
                new ResetTask().execute("");
            }
        });
        // Direction
        Button btDirecao = (Button) findViewById(R.id.btDirecao);
        btDirecao.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                category = btDirecao.getText()+"";
                categoryCode = 3;
                new ResetTask().execute("");
            }
        });
        // Mechanics
        Button btDMecanica = (Button) findViewById(R.id.btDMecanica);
        btDMecanica.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                category = btDMecanica.getText()+"";
                categoryCode = 4;
                new ResetTask().execute("");
            }
        });
        Button btDMedicina = (Button) findViewById(R.id.btDMedicina);
        btDMedicina.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                category = btDMedicina.getText()+"";
                categoryCode = 5;
                new ResetTask().execute("");
            }
        });
    }

    /**
     * Callers keep index below questions.length, because checkAnswer enables the next button only
     * before the last question.
     */
    public void showNextQuestion() {
        for ( int i=0; i<5; i++ ) {
            CheckBox checkBoxI = checkboxes[i];
            // Unchecking here fires the previous question's listeners. checkAnswer ignores them
            // because answered is still true; it is cleared only at the end of this method.
            checkBoxI.setChecked( false );
            checkBoxI.setBackgroundColor(Color.WHITE);
            checkBoxI.setEnabled(true);
        }
        options.clear();
        // Maps correctLetter to the option text, and any value other than A to D falls through to
        // optionE. For example, letter "C" with optionC "Stop" makes correctAnswer "Stop".
        correctAnswer = ( this.questions[index].correctLetter.equals("A") ? this.questions[index].optionA : (this.questions[index].correctLetter.equals("B") ? this.questions[index].optionB : (this.questions[index].correctLetter.equals("C") ? this.questions[index].optionC : (this.questions[index].correctLetter.equals("D") ? this.questions[index].optionD : this.questions[index].optionE) ) ) );
        options.add( this.questions[index].optionA );
        options.add( this.questions[index].optionB );
        options.add( this.questions[index].optionC );
        options.add( this.questions[index].optionD );
        options.add( this.questions[index].optionE );
        // After shuffling, the display letters no longer match correctLetter, so answers are
        // checked by text.
        Collections.shuffle(options);
        optionAText.setText( "A) " + options.get(0));
        optionBText.setText( "B) " + options.get(1));
        optionCText.setText( "C) " + options.get(2));
        optionDText.setText( "D) " + options.get(3));
        optionEText.setText( "E) " + options.get(4));
        ImageView iv = (ImageView) findViewById(R.id.img);
        iv.setVisibility( View.GONE);
        // Shown only when ".jpg" appears after the first character. Otherwise the view stays
        // hidden, having been cleared above.
        if ( questions[index].image.indexOf(".jpg") > 0 ) {
            iv.setImageBitmap( loadImage( questions[index].image ));
            iv.setVisibility(View.VISIBLE);
        }
        for( int i = 0; i<5; i++ ) {
            CheckBox checkBoxI = checkboxes[i];
            // If several option texts equal the answer, the last matching box becomes
            // correctCheckBox. For example, if "Stop" lands at position 3, box D is marked
            // correct.
            if ( options.get(i).equals( this.correctAnswer)) {
                this.correctCheckBox = checkBoxI;
            }
            final int j = i;
            // New listeners replace those of the previous question, and j ties each box to its own
            // shuffled option.
            checkBoxI.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    checkAnswer( options.get(j), checkBoxI);
                }
            });
        }
        // index is still zero-based here, so the first of 20 questions reads "1 de 20".
        questionNumberText.setText( (index+1) +" de " + this.questions.length );
        questionText.setText( (index+1)+") " + this.questions[index].text + " ("+this.questions[index].reference+")");
        nextButton.setEnabled(false);
        // After this step, index equals the number of questions shown. For example, after the 10th
        // of 10 it is 10, which checkAnswer uses to detect the end.
        index++;
        answered = false;
    }

    /**
     * Scores only the first answer for the question and locks all boxes. It colours the chosen box
     * green or red and the right box green. After 200 ms it shows a toast, then either enables the
     * next button or, after the last question, stops the timer and opens the result dialog.
     */
    public void checkAnswer( final String answer, final CheckBox checkBox ) {
        if ( answered ) {
            return;
        }
        answered = true;
        for ( int i = 0; i < 5; i++ ) {
            checkboxes[i].setEnabled( false );
        }
        if ( answer.equals ( this.correctAnswer ) ) {
            this.hits++;
            checkBox.setBackgroundColor(Color.GREEN);
        } else {
            this.errors++;
            checkBox.setBackgroundColor(Color.RED);
        }
        errorsText.setText("ERROS: "+this.errors);
        hitsText.setText(" ACERTOS: "+this.hits);
        this.correctCheckBox.setBackgroundColor(Color.GREEN);
        // Checking the right box fires its listener again, which returns at once because answered
        // is already true.
        this.correctCheckBox.setChecked(true);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast.makeText( MainActivity.this, answer.equals ( correctAnswer) ? "ACERTOU" : "ERROU", Toast.LENGTH_SHORT ).show();
                // True only once the last question has been shown, because showNextQuestion
                // increments index after displaying.
                if ( index == questions.length ) {
                    chronometer.stop(    );
                    final Dialog dialog = new Dialog( MainActivity.this );
                    // Not cancelable: its button is the only way out and leads through
                    // onBackPressed to ResetTask.
                    dialog.setCancelable(false);
                    dialog.setTitle( "RESULTADO" );
                    dialog.setContentView(R.layout.side_index_item);
                    TextView txtCategoria = (TextView) dialog.findViewById(R.id.txtCategoria);
                    TextView txtTempo = (TextView) dialog.findViewById(R.id.txtTempo);
                    TextView txtErros = (TextView) dialog.findViewById(R.id.txtErros);
                    TextView txtAcertos = (TextView) dialog.findViewById(R.id.txtAcertos);
                    Button button = (Button) dialog.findViewById(R.id.btOKResult);
                    button.setOnClickListener(new View.OnClickListener() {
                        public void onClick( View v ) {
                            dialog.dismiss();
                            onBackPressed();
                        }
                    });
                    txtCategoria.setText( category);
                    txtTempo.setText( chronometer.getText());
                    txtErros.setText( errors+"");
                    txtAcertos.setText( hits+"");
                    dialog.show();
                } else {
                    nextButton.setEnabled(true);
                }
            }
        }, 200);

    }

    @Override
    public void onBackPressed() {
        // On the loading screen (3), back is ignored so ResetTask can finish.
        if ( this.screen == 1 ) {
            finish();
        } else if ( this.screen == 2 ) {
            new ResetTask().execute("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // No layout is set here. The first content appears when GdprConsent shows its dialog or
        // calls showMenu.
        consent = new GdprConsent( this );
        consent.checkConsent();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
        super.finish();
    }

    class ResetTask extends AsyncTask<String, Void, String> {
        /**
         * Captured in the constructor, before onPreExecute sets screen to 3, so it records where
         * the task started. A value of 1 means start a quiz; any other value means leave the quiz.
         */
        public int targetScreen = 1;
        public ResetTask() {
            targetScreen = MainActivity.this.screen;
        }
        @Override
        protected void onPreExecute() {
            showLoadingScreen();
        }
        @Override
        protected String doInBackground(String... args) {
            try {
                // Runs off the UI thread, so the 2 s pause keeps the loading screen visible
                // without blocking it before the cleanup.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            // Reset
            if (database != null) {
                database.close();
                database = null;
            }
            if (options != null) {
                options.clear();
                options = null;
            }
            return null;
        }
        @Override
        protected void onPostExecute(String state) {
            // A task started from the menu loads the chosen category into a new quiz.
            if ( targetScreen == 1 ) {
                MainActivity.this.startQuiz( MainActivity.this.categoryCode );
            } else {
                // Interstitial Ad
                if ( canShowAd && interstitialAd.isLoaded() ) {
                    // The first return from a quiz with a loaded interstitial shows it, and its
                    // close listener opens the menu. Later returns, or returns with no ad ready,
                    // go straight to showMenu.
                    canShowAd = false;
                    interstitialAd.show();
                } else {
                    showMenu();
                }
            }
        }
    }

}
