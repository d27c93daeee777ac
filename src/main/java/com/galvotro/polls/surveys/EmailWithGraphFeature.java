/*
 * Shows a poll's per-option vote counts as a bar chart and lets the user share the chart as a JPEG
 * image or export the counts as a spreadsheet. onCreate reads option labels and vote strings from
 * the launching intent, configures the chart and passes those arrays to setData. It also decodes
 * ConstantClass.imageByteArray into bmp when the "bitmap" extra is true. The two share buttons
 * capture the chart layout and hand it to an overlay method, which inserts the image into
 * MediaStore and stores the returned URI string in the static screenshotPath; the click handlers
 * and deleteStackedScreenshotFile then read that field. The spreadsheet button writes
 * ConstantClass.RESULT_LIST directly for a single question, or fetches per-question votes from the
 * server into resultSurveyList first, while the back button and onDestroy clear the shared image
 * bytes and delete screenshot rows.
 */
package com.galvotro.polls.surveys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmailWithGraphFeature extends AppCompatActivity {

    protected BarChart mChart;
    ImageButton attachementBtn = null, downloadBtn = null;
    ImageView exportToXlsFile = null;
    TextView pollnmae, back;
    Bitmap bm;
    RelativeLayout chartLayout;
    BitmapDrawable bitmapDrawable;
    /**
     * Vote counts as strings, parallel to optionindex: entry i is the count for label
     * optionindex[i], and setData parses each one as a float.
     */
    String[] voteonoption;
    /**
     * Static so the static overlay methods and the FileProvider calls can reach a content resolver
     * and context; onCreate assigns it, so it refers to the most recently created instance.
     */
    static Context context;
    /**
     * Holds the URI string returned by MediaStore insertImage for the latest capture, or null when
     * that insert failed; both share buttons test it before building their intents.
     */
    static String screenshotPath;
    Bitmap bmp;
    String pollname;
    String[] optionindex;
    /**
     * totalsurveyque above 1 sends the export through the server fetch; selectedPollId plus
     * totalsurveyque becomes the count parameter of that request.
     */
    Integer totalsurveyque = 0, selectedPollId = 0;
    ProgressBar spinner;
    /**
     * True only after the attachment button's capture. deleteStackedScreenshotFile acts only then.
     */
    boolean isNeedToDelete;
    /**
     * One inner list of vote strings per survey question whose pollstatus is 1, in response order;
     * filled by getSurveyDataToExport and read by sendSurveyXLSFile.
     */
    List resultSurveyList;
    ChangeToEmojis cte = new ChangeToEmojis();
    boolean isPollStatus = false;
    AlertDialogManager alert = new AlertDialogManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_with_graph_feature);
        setStausBarColor();

        // Logs a view-item analytics event with category "screen" and this screen's name from the
        // string resources.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getString(R.string.email_with_graph_feature_activity));
        FirebaseAnalytics.getInstance(EmailWithGraphFeature.this).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

        // Must be set before any click, because overlay and the FileProvider calls go through this
        // static field.
        context = this;

        back = (TextView) findViewById(R.id.back);
        mChart = (BarChart) findViewById(R.id.chart1);
        attachementBtn = (ImageButton) findViewById(R.id.attachement);
        pollnmae = (TextView) findViewById(R.id.pollname);
        exportToXlsFile = (ImageView) findViewById(R.id.attachement_xls_btn);
        spinner = (ProgressBar) findViewById(R.id.show_loader);
        isNeedToDelete = false;

        downloadBtn = (ImageButton) findViewById(R.id.download_btn);
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets screenshotPath through overlay(bm); a null result means MediaStore refused
                // the insert, so no share intent is built.
                captureScreenshotIfRequired();
                if (screenshotPath == null) {
                    alert.showAlertOne(context, "The chart picture could not be saved.");
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_SUBJECT, "YouPOLL App");
                // The stream extra is the MediaStore content URI string parsed back into a Uri.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(screenshotPath));
                startActivity(Intent.createChooser(intent, "Share via"));
            }
        });


        // The loader stays hidden until a survey export request is in flight.
        spinner.setVisibility(View.GONE);
        try {
            Intent in = getIntent();
            Bundle extras = in.getExtras();
            // Values are read only when extras exist; otherwise the fields keep their defaults.
            if (extras != null) {
                optionindex = in.getStringArrayExtra("optionindex");
                voteonoption = in.getStringArrayExtra("voteonoption");
                pollname = in.getStringExtra("pollname");
                String unescapedName = cte.unescapeString(pollname);
                pollnmae.setText("Poll:" + unescapedName);
                totalsurveyque = in.getIntExtra("totalsurveyque", 0);
                selectedPollId = in.getIntExtra("selectedPollId", 0);
                // When the flag is true, ConstantClass.imageByteArray must hold encoded image
                // bytes; they are decoded into bmp, which captureStackedScreenshot stacks below
                // the chart.
                boolean hasBitmap = getIntent().getBooleanExtra("bitmap", false);
                if (hasBitmap) {
                    byte[] byteArray = ConstantClass.imageByteArray;
                    bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mChart.setDrawBarShadow(false);
        // Each bar's value is drawn above it, and the left and right axes below reserve headroom
        // for those labels.
        mChart.setDrawValueAboveBar(true);

        mChart.setDescription("");
        // The chart draws value labels only while fewer than 60 entries are visible.
        mChart.setMaxVisibleValueCount(60);
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);
        // mTf must be loaded here, before the axes, legend and setData use it.
        mTf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");


        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(mTf);
        xAxis.setDrawGridLines(false);
        xAxis.setSpaceBetweenLabels(2);


        MyYAxisValueFormatter custom = new MyYAxisValueFormatter();
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTypeface(mTf);
        // Eight labels on each y axis, without forcing them onto exact steps; the custom formatter
        // renders their text.
        leftAxis.setLabelCount(8, false);
        leftAxis.setValueFormatter(custom);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // Leaves 15% empty space above the tallest bar, e.g. a tallest bar of 40 votes puts the
        // axis top near 46, so the value label above that bar still fits.
        leftAxis.setSpaceTop(15f);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setTypeface(mTf);
        rightAxis.setLabelCount(8, false);
        rightAxis.setValueFormatter(custom);
        rightAxis.setSpaceTop(15f);

        Legend l = mChart.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextSize(11f);
        l.setXEntrySpace(4f);

        // One bar per option label; the count comes from optionindex, so voteonoption must have at
        // least as many entries.
        setData(optionindex.length, 100);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the shared bytes keeps the next screen that reads them from decoding
                // this image.
                ConstantClass.imageByteArray = null;
                deleteScreenshotFile();
                deleteStackedScreenshotFile();
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        attachementBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the download button, this capture stacks bmp under the chart and marks
                // the image for deletion on exit.
                captureStackedScreenshot();
                if (screenshotPath == null) {
                    alert.showAlertOne(context, "The chart picture could not be saved.");
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_SUBJECT, "YouPOLL App");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(screenshotPath));
                startActivity(Intent.createChooser(intent, "Share via"));
            }
        });

        exportToXlsFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The export does nothing until RESULT_LIST is set; several questions go through a
                // server fetch, a single one is written from RESULT_LIST.
                if (ConstantClass.RESULT_LIST != null) {
                    if (totalsurveyque > 1) {
                        getSurveyDataToExport();
                    } else {
                        sendXLSFile();
                    }

                }
            }
        });

    }

    /**
     * Clearing the translucent flag and enabling system bar background drawing are both needed
     * before setStatusBarColor takes effect.
     */
    private void setStausBarColor() {
        // Status bar colour can only be changed from Lollipop on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = this.getWindow();
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(ContextCompat.getColor(EmailWithGraphFeature.this, R.color.header_bg_color));
        }
    }

    public void deleteScreenshotFile() {
        if (AnswerPollActivity.screenshotPath != null && AnswerPollActivity.screenshotPath.length() > 0) {
            String[] data = {AnswerPollActivity.screenshotPath.substring(AnswerPollActivity.screenshotPath.lastIndexOf('/') + 1, AnswerPollActivity.screenshotPath.length()).toLowerCase()};
            getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.ImageColumns._ID + "=?", data);
        }
    }

    /**
     * Uses the same last-segment id extraction as deleteScreenshotFile, applied to this screen's
     * own screenshotPath; images from the download button keep the flag false and so remain in the
     * gallery.
     */
    public void deleteStackedScreenshotFile() {
        if (isNeedToDelete) {
            if (screenshotPath != null && screenshotPath.length() > 0) {
                String[] data = {screenshotPath.substring(screenshotPath.lastIndexOf('/') + 1, screenshotPath.length()).toLowerCase()};
                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.ImageColumns._ID + "=?", data);
            }
        }
    }

    /**
     * Shared by the axes, the legend and the bar value labels; set in onCreate before setData
     * reads it.
     */
    private Typeface mTf;

    /**
     * Builds x labels from optionindex and one BarEntry(value, i) per option, so entry i lines up
     * with label i; e.g. vote string "3" at index 1 gives a bar of height 3.0 under the second
     * label.
     */
    private void setData(int count, float range) {

        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            xVals.add(optionindex[i]);
        }


        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();

        for (int i = 0; i < count; i++) {
            // Each vote string must parse as a float.
            float val = Float.parseFloat(voteonoption[i]);
            yVals.add(new BarEntry(val, i));
        }

        BarDataSet barDataSet;
        barDataSet = new BarDataSet(yVals, "DataSet");
        // 35% of each bar's slot is left as gap between neighbouring bars.
        barDataSet.setBarSpacePercent(35f);
        // Bar colours cycle through the library's VORDIPLOM palette when there are more bars than
        // colours.
        barDataSet.setColors(ColorTemplate.VORDIPLOM_COLORS);
        barDataSet.setBarShadowColor(Color.rgb(203, 203, 203));
        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(barDataSet);
        // Pairs the label list with the single data set; the BarEntry x indices index into xVals.
        BarData data = new BarData(xVals, dataSets);
        data.setValueTextSize(10f);
        data.setValueTypeface(mTf);
        mChart.setData(data);

    }

    public void captureScreenshotIfRequired() {
        // Resetting the flag means deleteStackedScreenshotFile keeps this image when the screen
        // closes.
        isNeedToDelete = false;
        chartLayout = (RelativeLayout) findViewById(R.id.hh);
        // The drawing cache must be enabled for getDrawingCache to render the layout into a
        // bitmap.
        chartLayout.setDrawingCacheEnabled(true);
        bm = chartLayout.getDrawingCache();
        bitmapDrawable = new BitmapDrawable(bm);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        // overlay(bm) inserts the captured image into MediaStore and sets screenshotPath.
        Bitmap bitmap = overlay(bm);
    }

    /**
     * Stacks the captured view above bmp. It needs the "bitmap" extra to have been true, because
     * overlay reads bmp's size. It sets isNeedToDelete so deleteStackedScreenshotFile removes this image
     * on exit.
     */
    public void captureStackedScreenshot() {

        // Set before the capture, so a later back press or destroy deletes the row this capture
        // inserts.
        isNeedToDelete = true;
        chartLayout = (RelativeLayout) findViewById(R.id.hh);
        chartLayout.setDrawingCacheEnabled(true);
        bm = chartLayout.getDrawingCache();
        bitmapDrawable = new BitmapDrawable(bm);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        // bmp must be non-null here, since overlay reads its width and height.
        Bitmap bitmap = overlay(bm, bmp);
    }

    /**
     * Copies bmp1 onto a new ARGB bitmap of the same size and inserts it into MediaStore with
     * title "Title"; screenshotPath receives the returned URI string, or null when the insert
     * fails.
     */
    public static Bitmap overlay(Bitmap bmp1) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, 0, 0, null);
        screenshotPath = MediaStore.Images.Media.insertImage(context.getContentResolver(), bmOverlay, "Title", null);
        return bmOverlay;
    }

    /**
     * Stacks bmp1 above bmp2 on one canvas whose width is the wider of the two and whose height is
     * their sum; e.g. a 1080x900 chart and a 720x400 image give 1080x1300, with the image drawn at
     * y 900 and the uncovered right 360 px left transparent in the bitmap.
     */
    public static Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay;
        if (bmp1.getWidth() > bmp2.getWidth()) {
            bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight() + bmp2.getHeight(), Bitmap.Config.ARGB_8888);
        } else
            bmOverlay = Bitmap.createBitmap(bmp2.getWidth(), bmp1.getHeight() + bmp2.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, 0, 0, null);
        canvas.drawBitmap(bmp2, 0, bmp1.getHeight(), null);

        screenshotPath = MediaStore.Images.Media.insertImage(context.getContentResolver(), bmOverlay, "Title", null);
        return bmOverlay;
    }

    /**
     * Writes a single row to poll.xls at the external storage root: for each map in RESULT_LIST,
     * every "votes" key (case ignored) adds one number in the next column, then the file is
     * offered through a share chooser.
     */
    private void sendXLSFile() {
        // Writing needs storage mounted read-write; otherwise only a warning is logged.
        if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
            String fileName = "poll.xls";
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), fileName);
            WorkbookSettings ws = new WorkbookSettings();
            try {
                WritableWorkbook workbook = Workbook.createWorkbook(file, ws);
                WritableSheet sheet = workbook.createSheet("Sheet1", 0);
                int column = 0;
                for (Map<String, ?> map : ConstantClass.RESULT_LIST) {
                    for (Map.Entry<String, ?> entrydata : map.entrySet()) {
                        String key = entrydata.getKey();
                        Object value = entrydata.getValue();
                        if (key.equalsIgnoreCase("votes")) {
                            System.out.println("votes is--->" + value);
                            // The value text minus the word "votes", trimmed, must parse as an
                            // int; e.g. "12 votes" becomes 12.
                            String votes = value.toString().replace("votes", "").trim();
                            jxl.write.Number number = new jxl.write.Number(column, 0, Integer.parseInt(votes));
                            sheet.addCell(number);
                            column++;
                        }
                    }
                }
                workbook.write();
                workbook.close();

            } catch (IOException e) {
                e.printStackTrace();
            } catch (WriteException e) {
                e.printStackTrace();
            }
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("plain/text");
            i.putExtra(Intent.EXTRA_SUBJECT, "YouPOLL App");
            i.putExtra(Intent.EXTRA_TEXT, "Hi there, here's your poll/survey report. Please open the attachment with your preferred spreadsheet app preferably  Microsoft Excel . Thank you for using YouPOLL App.\nwww.votehub.example");
            // The authority string must match a FileProvider declared for this package, or
            // getUriForFile throws.
            Uri fileUri = FileProvider.getUriForFile(context, EmailWithGraphFeature.context.getApplicationContext().getPackageName() + ".com.galvotro.polls.surveys.provider", file);
            i.putExtra(Intent.EXTRA_STREAM, fileUri);
            // Lets the receiving app open the content URI it is handed.
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(i, "send email...."));
        } else {
            Log.w("FileUtils", "Storage not available or read only");
        }
    }

    /* Checks if external storage is mounted read-only */
    public boolean isExternalStorageReadOnly() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    /* Checks if external storage is mounted for read and write */
    public boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Sends the survey's start poll id, the stored auth key and selectedPollId plus totalsurveyque
     * as strings; e.g. id 40 with 3 questions sends "43". The loader is shown in front until
     * either callback hides it.
     */
    private void getSurveyDataToExport() {
        SessionManager sm = new SessionManager(EmailWithGraphFeature.this.getApplicationContext());
        String authCode = sm.getAuthKey();
        Integer countQue = selectedPollId + totalsurveyque;

        spinner.setVisibility(View.VISIBLE);
        spinner.bringToFront();
        WebServices.worldpollToExportData(ConstantClass.surveyStartPollId + "", authCode, countQue + "", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                spinner.setVisibility(View.GONE);

                try {
                    JSONArray array = response.getJSONArray("data");
                    String errormsg = response.getString("error").toString();
                    boolean authValid = response.getBoolean("auth");
                    // An invalid session takes precedence over any error text in the response.
                    if (!authValid) {
                        alert.activeSessionCheck(context);

                    } else if (!errormsg.equals("")) {
                        alert.showAlertOne(context, errormsg);

                    } else {
                        resultSurveyList = new ArrayList<List>();
                        // Only questions with pollstatus 1 contribute a row of their "vote"
                        // strings in result order; other questions are skipped and only set
                        // isPollStatus.
                        for (int i = 0; i < array.length(); i++) {

                            JSONObject obj = array.getJSONObject(i);
                            JSONArray resutlsArray = obj.getJSONArray("results");
                            String pollStatus = obj.getInt("pollstatus") + "";
                            if (!pollStatus.equalsIgnoreCase(1 + "")) {
                                isPollStatus = true;
                            } else {
                                List<String> optionVotes = new ArrayList<String>();
                                for (int k = 0; k < resutlsArray.length(); k++) {
                                    JSONObject resultObj = resutlsArray.getJSONObject(k);
                                    optionVotes.add(resultObj.getString("vote"));
                                }
                                resultSurveyList.add(optionVotes);
                            }

                        }
                        // Reached even when every question was skipped; sendSurveyXLSFile then
                        // returns early on the empty list.
                        sendSurveyXLSFile();
                    }
                } catch (JSONException e1) {
                    // A malformed response is only printed, so no file is written or shared.
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String rawJsonData) {
                spinner.setVisibility(View.GONE);
                // The failure alert appears only when there is no connection; other failures only
                // hide the loader.
                if (!alert.isConnectingToInternet(context)) {
                    alert.showAlertOne(context, getResources().getString(R.string.ConnectionFailMsg));
                }
            }
        });
    }

    /**
     * Writes resultSurveyList to survey.xls and shares it, returning early when the list is null
     * or empty; e.g. [["3","5"],["1","0","2"]] fills row 0 with 3 and 5, then row 1 with 1, 0 and
     * 2.
     */
    private void sendSurveyXLSFile() {
        if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
            if (this.resultSurveyList == null || this.resultSurveyList.size() == 0) {
                return;
            }

            String fileName = "survey.xls";
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), fileName);
            WorkbookSettings ws = new WorkbookSettings();
            try {
                WritableWorkbook workbook = Workbook.createWorkbook(file, ws);
                WritableSheet sheet = workbook.createSheet("Sheet1", 0);
                int x = 0;
                int y = 0;

                // one row per survey question, one column per option
                Iterator itratorOuterList = this.resultSurveyList.iterator();
                while (itratorOuterList.hasNext()) {
                    // The column restarts at 0 for every question, while y advances after each
                    // inner list.
                    x = 0;
                    Iterator itratorInnerList = ((List) itratorOuterList.next()).iterator();
                    while (itratorInnerList.hasNext()) {
                        // Each vote string must parse as an int after trimming.
                        String votes = itratorInnerList.next().toString().trim();
                        jxl.write.Number number = new jxl.write.Number(x, y, Integer.parseInt(votes));
                        sheet.addCell(number);
                        x++;
                    }
                    y++;
                }
                workbook.write();
                workbook.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (WriteException e) {
                e.printStackTrace();
            }

            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("plain/text");
            i.putExtra(Intent.EXTRA_SUBJECT, "YouPOLL App");
            i.putExtra(Intent.EXTRA_TEXT, "Hi there, here's your poll/survey report. Please open the attachment with your preferred spreadsheet app preferably  Microsoft Excel . Thank you for using YouPOLL App.\nwww.votehub.example");
            Uri fileUri = FileProvider.getUriForFile(context, EmailWithGraphFeature.context.getApplicationContext().getPackageName() + ".com.galvotro.polls.surveys.provider", file);
            i.putExtra(Intent.EXTRA_STREAM, fileUri);
            startActivity(Intent.createChooser(i, "send email...."));

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Repeats the back-button cleanup, so leaving by any route clears the image and
        // screenshots. Deleting an already removed row affects nothing. A rotation keeps them for
        // the screen that replaces this one.
        if (isChangingConfigurations()) {
            return;
        }
        ConstantClass.imageByteArray = null;
        deleteScreenshotFile();
        deleteStackedScreenshotFile();
    }
}
