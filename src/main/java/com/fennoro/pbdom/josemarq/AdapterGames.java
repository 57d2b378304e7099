/*
 * Turns a list of game models into score cards in a RecyclerView. On each bind it reads the
 * parental-lock flags and the favorite teams from shared preferences and formats the start time
 * against the day the list shows. It then fills names, scores, records and logos, and can build an
 * inning-by-inning table from JSON. Next it runs a chain of status checks (final, pregame,
 * delayed, postponed, suspended, challenge, in progress); more than one can match a card, and a
 * later block overwrites what an earlier one set. Tapping a card either shows a restriction dialog
 * or logs an analytics event and opens the game's detail page in a WebView inside HolderActivity.
 * The lock flags are adapter fields that every bind rewrites, and both click handlers read them at
 * tap time.
 */
package com.fennoro.pbdom.josemarq;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.MaskFilterSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fennoro.pbdom.HolderActivity;
import com.fennoro.pbdom.MainActivity;
import com.fennoro.pbdom.R;
import com.fennoro.pbdom.Utilidades;
import com.fennoro.pbdom.providers.Provider;
import com.fennoro.pbdom.providers.web.WebviewFragment;
import com.fennoro.pbdom.util.Log;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter over the list passed in: it keeps that same list reference and reads rows from it by
 * position, both on bind and when a card is tapped.
 */
public class AdapterGames extends RecyclerView.Adapter<AdapterGames.ViewHolder> {
    /**
     * Scratch values for the card being bound. Each bind reassigns them before reading them, so
     * nothing carries over from the previous row.
     */
    private int marcadorVisita = 0;
    private int marcadorLocal = 0;
    private String indicadorArriba = "";
    private Boolean clickable = true;
    /**
     * Scratch regex strings, reassigned right before each use. isGameFinish also writes Regex, so
     * its value after that call is not the one set here.
     */
    private String Regex;
    private String pattern;
    /**
     * Starts as "" so the non-null checks in onBindViewHolder pass on the first bind. Because
     * getString is given "" as its default, both favorites stay non-null and are reloaded on every
     * bind.
     */
    private String FAVORITE = "";
    private String FAVORITELOCAL = "";
    /**
     * Set from preferences on every bind, before any listener is attached. A tap can only reach a
     * card that has been bound, so the handlers see the values stored by the most recent bind.
     */
    private Boolean locked;
    private Boolean cheating;
    /**
     * Fetched again with getInstance on each tap that opens a game, and used only to log the open
     * event.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    private List<ModelRecyclerGames> item;
    private Context context;

    /**
     * The context inflates rows, reads preferences, resources and assets, and starts the detail
     * activity.
     */
    public AdapterGames(List<ModelRecyclerGames> item, Context context) {
        this.item = item;
        this.context = context;
    }

    @Override
    public AdapterGames.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to its parent itself.
        View view = LayoutInflater.from(this.context).inflate(R.layout.view_list, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(AdapterGames.ViewHolder viewHolder, int position) {

        // The flags are read on every bind instead of once, so a change to the lock setting shows
        // the next time rows are rebound.
        SharedPreferences prefs = context.getSharedPreferences(
                "com.fennoro.pbdom", Context.MODE_PRIVATE);
        locked = prefs.getBoolean("locked", false);
        cheating = prefs.getBoolean("cheating", false);
        // The line-score table gets its own listener, which replaces the one from the previous
        // bind. Without it, taps on the table would not open the game; it repeats the card's
        // onClick logic.
        viewHolder.tableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int gamePk;
                String title;
                Boolean clickable = true;

                // With the parental lock on, the card's own click handler shows the restriction.
                if (locked && !cheating) {
                    viewHolder.onClick(view);
                    return;
                }
                // The position is read when the tap happens, not captured at bind time, because
                // rows can move after they are bound. It is unknown while the list is being reset.
                int position = viewHolder.getBindingAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                ModelRecyclerGames tappedGame = item.get(position);
                gamePk = tappedGame.gamePk;
                // For example, away "ABC" and home "XYZ" give the title "ABC vs. XYZ".
                title = tappedGame.abrAway + " vs. " + tappedGame.abrHome;
                clickable = tappedGame.clickable;
                // Only games whose model has clickable set open a detail page; a tap on any other
                // game does nothing.
                if (clickable) {
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    Bundle bundle = new Bundle();
                    bundle.putString("method", "test");
                    mFirebaseAnalytics.logEvent("open_game", bundle);

                    String[] dataString = new String[1];
                    // The detail address takes the game pk, the package name and the
                    // JsonGamesFragment.VALUES suffix, appended as is. For example, pk 12345
                    // yields a query starting "pk=12345&app=" followed by the package name.
                    dataString[0] = "https://www3.scores-host.example/generic/detalle_juego.php?pk=" + gamePk + "&app=" + MainActivity.PACKAGE_NAME + JsonGamesFragment.VALUES;
                    bundle.putStringArray(MainActivity.FRAGMENT_DATA, dataString);
                    // These extras become the intent's extras for HolderActivity, under key
                    // constants taken from MainActivity.
                    bundle.putSerializable(MainActivity.FRAGMENT_CLASS, WebviewFragment.class);
                    bundle.putString(MainActivity.FRAGMENT_PROVIDER, Provider.WEBVIEW);
                    bundle.putString("title", title);
                    bundle.putBoolean("hide_navigation", false);
                    bundle.putBoolean("BANNER_CONFIG", true);
                    bundle.putString("back", "false");
                    Intent Launcherintent = new Intent(context,
                            HolderActivity.class);
                    Launcherintent.putExtras(bundle);
                    // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Context that
                    // may not be an Activity, and the adapter holds only a plain Context.
                    Launcherintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(Launcherintent);
                }


            }

        });

        // Both favorite-team keys come from the "pref" file, which is separate from the lock
        // flags' file. One is compared with team internal ids, the other with team abbreviations.
        if (FAVORITE != null) {
            SharedPreferences settings = context.getSharedPreferences(
                    "pref", Context.MODE_PRIVATE);
            FAVORITE = settings.getString("favorite_team_mlb", "");

        }
        if (FAVORITELOCAL != null) {
            SharedPreferences settings = context.getSharedPreferences(
                    "pref", Context.MODE_PRIVATE);
            FAVORITELOCAL = settings.getString("favorite_team_lidom", "");


        }
        // Bind-time model. The click handlers look up the row again by position when tapped, so
        // they do not use this reference.
        final ModelRecyclerGames game = item.get(position);

        String gameDate = game.getGameDate();

        // The start time is formatted only for games that are not finished; finished cards get
        // "Final" in that view further down.
        if (!isGameFinish(game.getStatus())) {
            // gameDate holds a UTC time. Parsing it in UTC and formatting it with the device's
            // default zone gives local time. For example, a 23:10 UTC start reads 19:10 on a UTC-4
            // device and 01:10 of the next day on a UTC+2 device.
            SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date gameStart = null;
            try {
                // gameDate must parse as "yyyy-MM-dd HH:mm:ss". If it does not, gameStart
                // stays null and the format call below throws.
                gameStart = utcFormat.parse(gameDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String localGameDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(gameStart);
            // la fecha del JSON viene en formato dd/MM/yy
            String diaJSONText = JsonGamesFragment.DIA;
            SimpleDateFormat diaFormat = new SimpleDateFormat("dd/MM/yy");

            Date diaJSON = null;
            try {
                diaJSON = diaFormat.parse(diaJSONText);
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
            diaFormat.applyPattern("yyyy-MM-dd");
            String gameRealDate = diaFormat.format(diaJSON);

            // Utilidades.parseDay must return yyyy-MM-dd text. The two parses below throw a
            // RuntimeException when it does not.
            String utcGameDay = Utilidades.parseDay(gameDate);
            String localGameDay = Utilidades.parseDay(localGameDate);
            SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");

            Date utcDay = null;
            try {
                utcDay = dayFormat.parse(utcGameDay);
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
            Date localDay = null;
            try {
                localDay = dayFormat.parse(localGameDay);
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
            // Day strings in yyyy-MM-dd compare in calendar order. If the listed day ends in -05
            // and the local start day ends in -06, the result is negative and the label is "+1D".
            // The reverse gives "-1D", and equal days give no label.
            int dateCheck = gameRealDate.compareTo(localGameDay);

            String dayOffsetLabel = "";
            if (dateCheck < 0) {
                dayOffsetLabel = "+1D";
            } else if (dateCheck > 0) {
                dayOffsetLabel = "-1D";
            }

            // parseDate returns a short "h:mm a" time, or null when parsing fails.
            String strGameDate = parseDate(localGameDate);
            // parseNotDefined returns true when the formatted time has 33 minutes. Such a start is
            // shown as "N/A" instead of a clock time.
            if (parseNotDefined(strGameDate)) {
                strGameDate = "N/A";
            }
            /* texto html */
            viewHolder.gameDate.setText(Html.fromHtml((strGameDate) +
                    "<font color='#e65100'><b>" + dayOffsetLabel + "</b></font>"));
        }


        // A score of -1 or lower (not started) shows as 0, not as the previous row's score.
        if (game.getAwayScore() > -1) {
            marcadorVisita = game.getAwayScore();
        } else {
            marcadorVisita = 0;
        }
        if (game.getHomeScore() > -1) {
            marcadorLocal = game.getHomeScore();
        } else {
            marcadorLocal = 0;
        }
        // The triangle goes after the inning text in the status line: a pink up arrow when
        // getArriba is true, an amber down arrow otherwise.
        if (game.getArriba()) {
            indicadorArriba = "<font color='#ec407a'><b> &#9650;</b></font>";
        } else {
            indicadorArriba = "<font color='#ff8f00'><b> &#9660;</b></font>";
        }

        // Base states 0 through 7 each choose one diamond image. Any other value leaves whatever
        // image the recycled view already showed.
        devuelveBase(game.getBases(), viewHolder);
        // The names are hidden, filled and shown again, so both are visible when each bind ends
        // whatever state the holder was in.
        viewHolder.awayName.setVisibility(View.GONE);
        viewHolder.homeName.setVisibility(View.GONE);
        viewHolder.awayName.setText(game.getAwayName());
        viewHolder.awayName.setVisibility(View.VISIBLE);
        viewHolder.homeName.setText(game.getHomeName());
        viewHolder.homeName.setVisibility(View.VISIBLE);
        viewHolder.scoreAway.setText(String.valueOf(marcadorVisita));
        viewHolder.scoreHome.setText(String.valueOf(marcadorLocal));

        // This is the default bottom text. The postponed and in-progress blocks may replace it,
        // and several blocks hide or show it.
        viewHolder.bottomLine.setText(game.getBottomLine());
        // Holders are recycled, so these resets put badge, linea3, linea4, the bases padding and
        // the score colors back to a baseline first. The status blocks below only change what they
        // need.
        viewHolder.scoreAway.setTextColor(Color.parseColor("#000000"));
        viewHolder.scoreHome.setTextColor(Color.parseColor("#000000"));
        viewHolder.badget.setVisibility(View.GONE);
        viewHolder.linea3.setVisibility(View.INVISIBLE);
        viewHolder.linea4.setVisibility(View.GONE);
        viewHolder.bases.setPadding(0, 0, 0, 0);

        /*CONTROL PARENTAL*/
        if (locked && !cheating) {
            // The blur is built from the score views' current text, so it must come after the
            // scores are set above. The same digits stay in the view but cannot be read.
            restoreBlurEffect(viewHolder.scoreAway);
            restoreBlurEffect(viewHolder.scoreHome);
        }
        // Recycled holders can still hold another game's rows, so the table is emptied and hidden
        // on every bind and shown again only when rebuilt below.
        viewHolder.tableLayout.removeAllViews();
        viewHolder.tableLayoutScrollV.setVisibility(View.GONE);
        // SHOWLINESCORE is a global switch on JsonGamesFragment. Scheduled, postponed and delayed
        // games get no table even when it is on.
        if (JsonGamesFragment.SHOWLINESCORE && (isGameFinish(game.getStatus()) || isGameInProgress(game.getStatus()))) {
            int scheduledInnings = game.getScheduledInnings();

            String gameLinescoreHtml = game.getLinescoreHtml();

            List<InningData> innings = new ArrayList<>();

            if (gameLinescoreHtml != null) {
                try {
                    // Each array element must be an object with "num" plus "home" and "away"
                    // objects that hold "runs". optString yields "" when "runs" is missing, and
                    // that shows as an empty cell.
                    JSONArray inningArray = new JSONArray(gameLinescoreHtml);

                    for (int i = 0; i < inningArray.length(); i++) {
                        JSONObject inningObject = inningArray.optJSONObject(i);


                        int number = inningObject.optInt("num");

                        JSONObject homeObject = inningObject.optJSONObject("home");

                        String homeRuns = homeObject.optString("runs");

                        JSONObject awayObject = inningObject.optJSONObject("away");

                        String awayRuns = awayObject.optString("runs");

                        // InningData takes home runs before away runs, the reverse of the usual
                        // away-then-home order used elsewhere.
                        innings.add(new InningData(number, homeRuns, awayRuns));
                    }
                    //esto es para el inning en juego

                    if (inningArray.length() < scheduledInnings) {
                        Log.v("INNING", "RUNNING");
                        // Pads the list out to the scheduled length. With 9 scheduled innings and
                        // 6 entries, innings 7, 8 and 9 are added with empty runs, so the table
                        // always spans the full game. Extra innings beyond the schedule are kept
                        // as parsed.
                        for (int i = inningArray.length() + 1; i <= scheduledInnings; i++) {
                            String homeRuns = "";
                            String awayRuns = "";
                            innings.add(new InningData(i, homeRuns, awayRuns));
                        }
                    }

                } catch (JSONException e) {
                    // createTable is outside the try block, so malformed JSON still produces a
                    // table from the innings parsed before the error.
                    e.printStackTrace();
                }


                // The table is built only when the model has a line-score string at all; a null
                // string leaves the table hidden.
                createTable(innings, viewHolder, game.getAbrAway(), game.getAbrHome(), game.getStatus());
                viewHolder.tableLayoutScrollV.setVisibility(View.VISIBLE);


            }
        }
        // The away star shows when the team's internal id equals one stored favorite or its
        // abbreviation equals the other. The else branch hides the star so it does not linger on a
        // recycled card.
        if (game.getInternalIdAway().equals(FAVORITE) || game.getAbrAway().equals(FAVORITELOCAL)) {
            Glide.with(context)
                    .load(R.raw.starfilled)
                    .into(viewHolder.favoriteIsAway);
            viewHolder.favoriteIsAway.setVisibility(View.VISIBLE);
        } else {

            viewHolder.favoriteIsAway.setVisibility(View.GONE);
        }
        if (game.getInternalIdHome().equals(FAVORITE) || game.getAbrHome().equals(FAVORITELOCAL)) {
            Glide.with(context)
                    .load(R.raw.starfilled)
                    .into(viewHolder.favoriteIsHome);
            viewHolder.favoriteIsHome.setVisibility(View.VISIBLE);
        } else {

            viewHolder.favoriteIsHome.setVisibility(View.GONE);
        }

        /*OYE ESTO ES PARA EL DOUBLEHEADER */
        if (game.getDoubleHeader().equals("Y") && game.gameNbr > 1) {
            // A second or later game of a doubleheader shows "Game N" instead of its start time.
            // Later blocks can still overwrite or hide this view, such as "Final" for finished
            // games.
            viewHolder.gameDate.setText(context.getResources().getString(R.string.game) + " " + game.gameNbr);
        }

        // Records arrive as the literal text "null" when absent. If either team's record is
        // missing, both are hidden so the two sides stay aligned; INVISIBLE keeps their space.
        if ("null".equals(game.getHomeRecord()) || "null".equals(game.getAwayRecord())) {
            viewHolder.awayRecord.setVisibility(View.INVISIBLE);
            viewHolder.homeRecord.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.awayRecord.setText(game.getAwayRecord());
            viewHolder.homeRecord.setText(game.getHomeRecord());
            viewHolder.awayRecord.setVisibility(View.VISIBLE);
            viewHolder.homeRecord.setVisibility(View.VISIBLE);
        }
        // Chooses between network logos loaded into image views and font-glyph logos in the
        // imgAway/imgHome text views. The glyph text and typeface are set near the end of the bind
        // either way.
        if (game.getShowImages()) {
            /* si esta activo*/
            viewHolder.imgAwayUrl.setVisibility(View.VISIBLE);
            viewHolder.imgHomeurl.setVisibility(View.VISIBLE);
            viewHolder.imgAway.setVisibility(View.GONE);
            viewHolder.imgHome.setVisibility(View.GONE);
            Log.v("Picasso Loading", game.getImgHome());

            // fit() waits until the target view is measured before loading, and the placeholder
            // shows until the image arrives.
            Picasso.get().load(game.getImgHome()).placeholder(R.drawable.placeholder).fit().centerCrop().into(viewHolder.imgHomeurl);
            Log.v("Picasso Loading", game.getImgAway());

            Picasso.get().load(game.getImgAway()).placeholder(R.drawable.placeholder).fit().centerCrop().into(viewHolder.imgAwayUrl);
        } else {
            viewHolder.imgAwayUrl.setVisibility(View.GONE);
            viewHolder.imgHomeurl.setVisibility(View.GONE);
            viewHolder.imgAway.setVisibility(View.VISIBLE);
            viewHolder.imgHome.setVisibility(View.VISIBLE);
        }
        //FINAL
        if (isGameFinish(game.gameStatus)) {
            // The losing side's score is dimmed. A tie leaves both black, from the reset done
            // earlier in the bind.
            if (game.getAwayScore() > game.getHomeScore()) {
                viewHolder.scoreHome.setTextColor(ContextCompat.getColor(context, R.color.dim_gray));
            }
            if (game.getAwayScore() < game.getHomeScore()) {
                viewHolder.scoreAway.setTextColor(ContextCompat.getColor(context, R.color.dim_gray));
            }
            viewHolder.pitcher1.setVisibility(View.GONE);
            viewHolder.pitcher2.setVisibility(View.GONE);
            viewHolder.pitcher3.setVisibility(View.GONE);
            viewHolder.scoreAway.setVisibility(View.VISIBLE);
            viewHolder.scoreHome.setVisibility(View.VISIBLE);
            viewHolder.gameDate.setVisibility(View.VISIBLE);
            viewHolder.gameDate.setTextSize(16);
            viewHolder.gameDate.setText("Final");
            viewHolder.gameStatus.setText(Html.fromHtml(game.getInning() + " " + indicadorArriba));
            viewHolder.gameStatus.setTextSize(16);
            viewHolder.bases.setVisibility(View.GONE);
            viewHolder.linea3.setVisibility(View.GONE);
            viewHolder.bottomLine.setVisibility(View.VISIBLE);
            // Without a save pitcher, the winning and losing pitcher lines replace the bottom line
            // only when both names are present. With a save pitcher, all three names must be
            // present. Otherwise the bottom line stays visible.
            if (game.getPitcher3().isEmpty()) {
                if (!game.getPitcher1().isEmpty() && !game.getPitcher2().isEmpty()) {
                    viewHolder.bottomLine.setVisibility(View.GONE);
                    viewHolder.pitcher3.setVisibility(View.GONE);
                    viewHolder.pitcher1.setText(context.getResources().getString(R.string.gana_inicial) + game.getPitcher1());
                    viewHolder.pitcher2.setText(context.getResources().getString(R.string.pierde_inicial) + game.getPitcher2());
                    viewHolder.pitcher1.setVisibility(View.VISIBLE);
                    viewHolder.pitcher2.setVisibility(View.VISIBLE);

                }
            } else {
                if (!game.getPitcher1().isEmpty() && !game.pitcher2.isEmpty() && !game.pitcher3.isEmpty()) {
                    viewHolder.bottomLine.setVisibility(View.GONE);
                    viewHolder.pitcher3.setText("S:" + game.getPitcher3());
                    viewHolder.pitcher1.setText(context.getResources().getString(R.string.gana_inicial) + game.getPitcher1());
                    viewHolder.pitcher2.setText(context.getResources().getString(R.string.pierde_inicial) + game.getPitcher2());
                    viewHolder.pitcher1.setVisibility(View.VISIBLE);
                    viewHolder.pitcher2.setVisibility(View.VISIBLE);
                    viewHolder.pitcher3.setVisibility(View.VISIBLE);
                }

            }
            // Perfect game is checked after no-hitter, so a game flagged as both shows the
            // perfect-game text.
            if (game.getIsNoHit().equals("1")) {
                viewHolder.badget.setText("No Hit");
                viewHolder.badget.setVisibility(View.VISIBLE);

            }
            if (game.getIsPerfect().equals("1")) {
                viewHolder.badget.setText(context.getResources().getString(R.string.perfect_game));
                viewHolder.badget.setVisibility(View.VISIBLE);

            }
        }

        //PREJUEGO
        if (game.getStatus().trim().equals("Scheduled") || game.getStatus().trim().equals("Pre-Game") ||
                game.getStatus().trim().equals("Preview") || game.getStatus().equals("Warmup") ||
                game.getStatusAbstracto().trim().equals("Preview")) {
            // Any of the five pregame statuses hides scores and bases with INVISIBLE rather than
            // GONE, so the card keeps its shape. Every comparison except "Warmup" trims the status
            // first.
            viewHolder.scoreHome.setVisibility(View.INVISIBLE);
            viewHolder.scoreAway.setVisibility(View.INVISIBLE);
            viewHolder.bases.setVisibility(View.INVISIBLE);
            viewHolder.separador1.setVisibility(View.VISIBLE);
            viewHolder.gameDate.setVisibility(View.VISIBLE);
            viewHolder.pitcher3.setVisibility(View.GONE);
            viewHolder.gameStatus.setText("");
            // Shows the two probable starters, or falls back to the bottom line when either name
            // is missing.
            showAbridores(game.pitcher1, game.pitcher2, viewHolder, game.abrAway, game.abrHome);
            // Warmup swaps the start time for a badge. Every other pregame status keeps the time
            // visible.
            if (game.getStatus().equals("Warmup")) {
                viewHolder.gameDate.setVisibility(View.GONE);
                viewHolder.badget.setText(context.getResources().getString(R.string.warmup));
                viewHolder.badget.setVisibility(View.VISIBLE);
            } else {
                viewHolder.gameDate.setVisibility(View.VISIBLE);
                viewHolder.badget.setVisibility(View.GONE);
            }
            /* ODDS, si existen */
            if (!game.getOddLine().equals("null") && !game.getOddUnderline().equals("null") && !game.getOddUnderline().isEmpty() && !game.getOddLine().isEmpty()) {
                // The odds are appended to the record text already in the view, so the record must
                // be set first. For example, "10-5" with line "-120" becomes "10-5", four
                // non-breaking spaces, then "(-120)" in bold.
                String oddLine = game.getOddLine();
                String oddUnderline = game.getOddUnderline();

                viewHolder.awayRecord.setText(Html.fromHtml(viewHolder.awayRecord.getText() + "\u00a0\u00a0\u00a0\u00a0(<b>" + oddLine + "</b>)"));
                viewHolder.homeRecord.setText(Html.fromHtml(viewHolder.homeRecord.getText() + "\u00a0\u00a0\u00a0\u00a0(<b>" + oddUnderline + "</b>)"));
            }
            // The TV text goes in linea4, which the reset made GONE, so it appears only when the
            // value is present.
            if (!game.getTv().equals("null")) {
                viewHolder.linea4.setText(game.getTv());
                viewHolder.linea4.setVisibility(View.VISIBLE);
            }
        }

        //DELAYED
        Regex = "Delayed*.";
        // findPattern searches anywhere in the status. "Delayed*." needs "Delaye" followed by at
        // least one more character, so "Delayed" and "Delayed Start" both match.
        if (findPattern(Regex, game.getStatus())) {
            viewHolder.gameDate.setVisibility(View.GONE);
            viewHolder.badget.setText(context.getResources().getString(R.string.delayed));
            viewHolder.badget.setVisibility(View.VISIBLE);
            viewHolder.scoreHome.setVisibility(View.VISIBLE);
            viewHolder.scoreAway.setVisibility(View.VISIBLE);
            viewHolder.bases.setVisibility(View.GONE);
            // A positive inning means play had begun, so the pitcher lines are shown; before that
            // they are all hidden.
            if (game.inning > 0) {
                showAbridores(game.getPitcher1(), game.getPitcher2(), viewHolder, game.getAbrAway(), game.getAbrHome());
            } else {
                viewHolder.pitcher1.setVisibility(View.GONE);
                viewHolder.pitcher2.setVisibility(View.GONE);
                viewHolder.pitcher3.setVisibility(View.GONE);
            }
            // A reason of two characters or fewer counts as absent. Otherwise the translated
            // reason goes in the status line and a matching icon is loaded into the bases view.
            if (game.getRazon().length() > 2) {
                String razon = filterRazon(game.getRazon());
                viewHolder.gameStatus.setText(razon);
                viewHolder.gameStatus.setVisibility(View.VISIBLE);
                imgRazones(game.getRazon(), viewHolder);
            } else {
                viewHolder.bases.setPadding(0, 0, 0, 0);

            }
        }

        //POSTPONED
        pattern = "Postponed*.";
        // Unlike findPattern, String.matches must match the whole status, so "Postponed" passes
        // but a status with more text after it does not.
        if (game.getStatus().matches(pattern)) {

            viewHolder.gameDate.setVisibility(View.GONE);
            viewHolder.badget.setText(context.getResources().getString(R.string.postponed));
            viewHolder.badget.setVisibility(View.VISIBLE);
            viewHolder.bases.setVisibility(View.GONE);
            viewHolder.pitcher1.setVisibility(View.GONE);
            viewHolder.pitcher2.setVisibility(View.GONE);
            viewHolder.pitcher3.setVisibility(View.GONE);
            viewHolder.bottomLine.setVisibility(View.VISIBLE);
            viewHolder.scoreAway.setVisibility(View.GONE);
            viewHolder.scoreHome.setVisibility(View.GONE);
            if (game.getRazon().length() > 2) {
                String razon = filterRazon(game.getRazon());
                viewHolder.gameStatus.setText(razon);
                viewHolder.gameStatus.setVisibility(View.VISIBLE);
                imgRazones(game.getRazon(), viewHolder);
            } else {
                viewHolder.bases.setPadding(0, 0, 0, 0);

            }
            // When the model is flagged postponed, the bottom line is prefixed with the localized
            // new-date label. For example, bottom text "Tue 7:05" becomes the label, a space, then
            // "Tue 7:05".
            if (game.getIsPostponed()) {

                viewHolder.bottomLine.setText(context.getResources().getString(R.string.new_date) + " " + game.getBottomLine());
            }


        }
        //SUSPENDED
        pattern = "Suspended*.|Cancelled*.";
        // Suspended and cancelled games both get the suspended badge. Their scores stay visible
        // and the pitcher lines are hidden.
        if (findPattern(pattern, game.getStatus())) {
            viewHolder.gameDate.setVisibility(View.GONE);
            viewHolder.badget.setText(context.getResources().getString(R.string.suspended));
            viewHolder.badget.setVisibility(View.VISIBLE);
            viewHolder.bases.setVisibility(View.GONE);
            viewHolder.scoreHome.setVisibility(View.VISIBLE);
            viewHolder.scoreAway.setVisibility(View.VISIBLE);
            viewHolder.pitcher1.setVisibility(View.GONE);
            viewHolder.pitcher2.setVisibility(View.GONE);
            viewHolder.pitcher3.setVisibility(View.GONE);
            viewHolder.bottomLine.setVisibility(View.VISIBLE);


            if (game.getRazon().length() > 2) {
                String razon = filterRazon(game.getRazon());
                viewHolder.gameStatus.setText(razon);
                viewHolder.gameStatus.setVisibility(View.VISIBLE);
                imgRazones(game.getRazon(), viewHolder);
            } else {
                viewHolder.bases.setPadding(0, 0, 0, 0);

            }
        }
        /* esto es para los retos y reviews */
        Boolean isChallenge = findPattern("Manager*.", game.getStatus());
        Boolean isReview = findPattern("Umpire review", game.getStatus());
        // A manager challenge or umpire review shows the challenge badge with the inning.
        // isGameInProgress also counts these statuses, so they get a line score.
        if (isChallenge || isReview) {
            viewHolder.gameDate.setVisibility(View.GONE);
            viewHolder.badget.setText(context.getResources().getString(R.string.reto));
            viewHolder.badget.setVisibility(View.VISIBLE);
            viewHolder.gameStatus.setText(Html.fromHtml(game.getInning() + indicadorArriba));
        }

        //IN PROGRESS
        if (game.getStatus().equals("In Progress")) {
            // Only the exact status "In Progress" reaches this block. The first pitcher line shows
            // who is pitching and the second shows who is batting.
            viewHolder.gameStatus.setText(Html.fromHtml(game.getInning() + indicadorArriba));
            viewHolder.pitcher1.setText(context.getResources().getString(R.string.lanza_abr) + " " + game.getLanza() );
            viewHolder.pitcher2.setText("B: " + game.getBatea());
            viewHolder.bottomLine.setVisibility(View.GONE);
            viewHolder.pitcher1.setVisibility(View.VISIBLE);
            viewHolder.pitcher2.setVisibility(View.VISIBLE);
            viewHolder.separador1.setVisibility(View.VISIBLE);
            viewHolder.linea3.setVisibility(View.VISIBLE);
            viewHolder.gameDate.setVisibility(View.INVISIBLE);
            viewHolder.bases.setVisibility(View.VISIBLE);
            viewHolder.scoreHome.setVisibility(View.VISIBLE);
            viewHolder.scoreAway.setVisibility(View.VISIBLE);
            viewHolder.pitcher3.setVisibility(View.GONE);
            viewHolder.badget.setVisibility(View.GONE);
            String out = "out";
            // The word is singular for 0 and 1 outs and plural for 2 and 3. For example, 2 gives
            // "2 outs".
            if (game.getOuts() > 1) out = "outs";
            // With three outs the pitcher and batter lines are hidden and the bottom line is
            // shown. It holds the due-up list when that is not empty, else the game's bottom line.
            if (game.getOuts() == 3) {
                viewHolder.pitcher1.setVisibility(View.GONE);
                viewHolder.pitcher2.setVisibility(View.GONE);
                // The bottom-line text is replaced only when the due-up list is non-empty;
                // otherwise the game's own bottom line set earlier stays.
                if(game.dueup.length() > 0){
                    viewHolder.bottomLine.setText(context.getResources().getString(R.string.dueup) + " " + game.getDueup());}
                viewHolder.bottomLine.setVisibility(View.VISIBLE);
            }
            viewHolder.linea3.setText(game.getOuts() + " " + out);

            // During play, the no-hit and perfect badges hide the date view, which this block had
            // already made INVISIBLE.
            if (game.getIsNoHit().equals("1")) {
                viewHolder.gameDate.setVisibility(View.GONE);
                viewHolder.badget.setText("No Hit");
                viewHolder.badget.setVisibility(View.VISIBLE);
            }
            if (game.getIsPerfect().equals("1")) {
                viewHolder.gameDate.setVisibility(View.GONE);
                viewHolder.badget.setText(context.getResources().getString(R.string.perfect_game));
                viewHolder.badget.setVisibility(View.VISIBLE);
            }

        }


        // The glyph logos are always filled, even when network images are used and these views are
        // hidden.
        viewHolder.imgAway.setText(game.getAwayLogo());
        viewHolder.imgHome.setText(game.getHomeLogo());
        // Typefaces are created from assets on every bind and applied to the name, score and
        // detail views.
        Typeface MLB = Typeface.createFromAsset(context.getAssets(), "fonts/mlb.ttf");
        Typeface antenna = Typeface.createFromAsset(context.getAssets(), "fonts/antenna_regular.ttf");
        Typeface antennaBold = Typeface.createFromAsset(context.getAssets(), "fonts/antenna_bold.ttf");
        viewHolder.imgHome.setTypeface(MLB);
        viewHolder.imgAway.setTypeface(MLB);
        viewHolder.bottomLine.setTypeface(antenna);
        viewHolder.pitcher1.setTypeface(antenna);
        viewHolder.pitcher2.setTypeface(antenna);
        viewHolder.pitcher3.setTypeface(antenna);
        viewHolder.awayName.setTypeface(antenna);
        viewHolder.homeName.setTypeface(antenna);
        viewHolder.scoreAway.setTypeface(antennaBold);
        viewHolder.scoreHome.setTypeface(antennaBold);


    }

    @Override
    public int getItemCount() {
        // The row count always follows the current size of the shared list.
        return item.size();
    }

    /**
     * Turns "yyyy-..-dd HH:mm:ss" text into a short clock time. For example, "19:10:00" gives
     * "7:10 PM" in an English locale. Returns null when parsing fails.
     */
    public String parseDate(String time) {
        String inputPattern = "yyyy-mm-dd HH:mm:ss";
        String outputPattern = "h:mm a";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String formattedTime = null;

        try {
            date = inputFormat.parse(time);
            formattedTime = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formattedTime;
    }

    /**
     * Parses an "h:mm a" time back and returns true only when its minutes are exactly 33. A parse
     * failure returns false.
     */
    private Boolean parseNotDefined(String time) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("h:mm a");
        SimpleDateFormat outputFormat = new SimpleDateFormat("mm");
        Boolean flag = false;
        Date date = null;
        String minutes = null;

        try {
            date = inputFormat.parse(time);

            minutes = outputFormat.format(date);

            if (minutes.equals("33")) flag = true;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return flag;

    }


    /**
     * Holds the card's views, found once per inflated row. It is also the click listener for the
     * whole row and its card.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView awayName, homeName, gameStatus, gameDate, gamePk;
        private TextView scoreHome, scoreAway, bottomLine;
        private TextView imgAway;
        private TextView imgHome;
        private TextView marcadorTextView;
        private TextView fennoroTope;
        private ImageView bases;
        private TextView awayRecord;
        private TextView homeRecord;
        private TextView linea3;
        private TextView linea4;
        private TextView pitcher1;
        private TextView pitcher2;
        private TextView pitcher3;
        private View separador1;
        private TextView badget;
        private ImageView imgAwayUrl;
        private ImageView imgHomeurl;
        private ImageView favoriteIsAway;
        private ImageView favoriteIsHome;
        private WebView gameLinescoreHtml;
        private TableLayout tableLayout;
        private ScrollView tableLayoutScrollV;

        public ViewHolder(View itemView) {
            super(itemView);
            awayName = itemView.findViewById(R.id.away_name);
            scoreAway = itemView.findViewById(R.id.away_score);
            homeName = itemView.findViewById(R.id.home_name);
            scoreHome = itemView.findViewById(R.id.home_score);
            gameStatus = itemView.findViewById(R.id.line2);
            gameDate = itemView.findViewById(R.id.line1);
            // The row and the inner card both use this onClick, so a tap anywhere on the card
            // takes the same path.
            itemView.setOnClickListener(this);
            CardView card = itemView.findViewById(R.id.card_view);
            card.setOnClickListener(this);
            // gamePk and linea3 are looked up by the same id, so both fields refer to one view.
            gamePk = itemView.findViewById(R.id.line3);
            bottomLine = itemView.findViewById(R.id.bottom_line);
            imgAway = itemView.findViewById(R.id.img_away);
            imgHome = itemView.findViewById(R.id.img_home);
            bases = itemView.findViewById(R.id.bases);
            awayRecord = itemView.findViewById(R.id.away_record);
            homeRecord = itemView.findViewById(R.id.home_record);
            linea3 = itemView.findViewById(R.id.line3);
            linea4 = itemView.findViewById(R.id.linea4);
            pitcher1 = itemView.findViewById(R.id.pitcher1);
            pitcher2 = itemView.findViewById(R.id.pitcher2);
            pitcher3 = itemView.findViewById(R.id.pitcher3);
            separador1 = itemView.findViewById(R.id.separador1);
            badget = itemView.findViewById(R.id.badget);
            imgAwayUrl = itemView.findViewById(R.id.img_away_url);
            imgHomeurl = itemView.findViewById(R.id.img_home_url);
            favoriteIsAway = itemView.findViewById(R.id.fav_away);
            favoriteIsHome = itemView.findViewById(R.id.fav_home);
            gameLinescoreHtml = itemView.findViewById(R.id.linescore);
            tableLayout = itemView.findViewById(R.id.tableLayout);
            tableLayoutScrollV = itemView.findViewById(R.id.tableLayoutScrollV);


        }


        @Override
        public void onClick(View view) {
            int gamePk;
            String title;
            Boolean clickable = true;

            // The position is read when the tap happens so it reflects moved rows. It is
            // NO_POSITION while the list is being reset, and then the tap is ignored.
            int position = getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            ModelRecyclerGames tappedGame = item.get(position);
            gamePk = tappedGame.gamePk;
            title = tappedGame.abrAway + " vs. " + tappedGame.abrHome;
            clickable = tappedGame.clickable;
            /* control parental*/
            if (locked && !cheating) {
                // With the lock on and no override flag, a dialog is shown instead of the detail
                // page. Its OK button dismisses the dialog and ends the process with
                // System.exit(0). The return stops the launch code below.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("⛔ App restricted!");

                builder.setMessage(R.string.restricted_text_dialog);

                builder.setPositiveButton("OK", (di, i) -> {
                    di.dismiss();
                    System.exit(0);

                });

                builder.show();
                return;
            }
            if (clickable) {
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                Bundle bundle = new Bundle();
                bundle.putString("method", "test");
                mFirebaseAnalytics.logEvent("open_game", bundle);

                String[] dataString = new String[1];
                dataString[0] = "https://www3.scores-host.example/generic/detalle_juego.php?pk=" + gamePk + "&app=" + MainActivity.PACKAGE_NAME + JsonGamesFragment.VALUES;
                bundle.putStringArray(MainActivity.FRAGMENT_DATA, dataString);
                bundle.putSerializable(MainActivity.FRAGMENT_CLASS, WebviewFragment.class);
                bundle.putString(MainActivity.FRAGMENT_PROVIDER, Provider.WEBVIEW);
                bundle.putString("title", title);
                bundle.putBoolean("hide_navigation", false);
                bundle.putBoolean("BANNER_CONFIG", true);
                bundle.putString("back", "false");
                Intent Launcherintent = new Intent(context,
                        HolderActivity.class);
                Launcherintent.putExtras(bundle);
                Launcherintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(Launcherintent);
            }
        }

    }

    /**
     * Maps a base-state value from 0 to 7 to the matching diamond drawable. Values outside that
     * range change nothing.
     */
    private void devuelveBase(int base, AdapterGames.ViewHolder holder) {
        if (base == 0) holder.bases.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_base0));
        if (base == 1) holder.bases.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_base1));
        if (base == 2) holder.bases.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_base2));
        if (base == 3) holder.bases.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_base3));
        if (base == 4) holder.bases.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_base4));
        if (base == 5) holder.bases.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_base5));
        if (base == 6) holder.bases.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_base6));
        if (base == 7) holder.bases.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_base7));

    }

    /**
     * Returns true if the regex is found anywhere in the status, not only as a full match. The
     * loop runs through every match, but the first one already decides the result.
     */
    private Boolean findPattern(String regex, String status) {
        Boolean found = false;
        Pattern findMatches = Pattern.compile(regex);
        Matcher m = findMatches.matcher(status);
        while (m.find()) {
            found = true;
        }
        return found;

    }

    /**
     * Swaps a known English reason for its localized string. Matching is exact and case-sensitive,
     * and unknown reasons are returned unchanged.
     */
    private String filterRazon(String razon) {
        String msg = razon;
        if (razon.equals("Inclement Weather"))
            msg = context.getResources().getString(R.string.r_inclement_weather);
        if (razon.equals("Snow")) msg = context.getResources().getString(R.string.r_snow);
        if (razon.equals("Rain")) msg = context.getResources().getString(R.string.rain);
        if (razon.equals("Wet Grounds"))
            msg = context.getResources().getString(R.string.r_inclement_wet_grounds);
        if (razon.equals("Ceremony"))
            msg = context.getResources().getString(R.string.r_inclement_ceremony);
        if (razon.equals("Cold")) msg = context.getResources().getString(R.string.r_inclement_cold);
        if (razon.equals("Darkness"))
            msg = context.getResources().getString(R.string.r_inclement_darkness);
        if (razon.equals("Power")) msg = context.getResources().getString(R.string.r_inclement_power);
        if (razon.equals("COVID-19")) msg = context.getResources().getString(R.string.r_inclement_covid);

        return msg;
    }


    /**
     * A starter name counts as missing when it is the text "null" or has four characters or fewer.
     * If either is missing, both pitcher lines are hidden and the bottom line is shown. Otherwise
     * each line shows the team abbreviation, a space and the pitcher.
     */
    private void showAbridores(String pitcherAway, String pitcherHome, AdapterGames.ViewHolder holder, String abrAway, String abrHome) {
        if (pitcherAway.equals("null") || pitcherHome.equals("null") || (pitcherAway.length() <= 4) || pitcherHome.length() <= 4) {
            holder.pitcher1.setVisibility(View.GONE);
            holder.pitcher2.setVisibility(View.GONE);
            holder.pitcher3.setVisibility(View.GONE);
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            holder.bottomLine.setVisibility(View.GONE);
            holder.pitcher3.setVisibility(View.GONE);
            holder.pitcher1.setText(abrAway + " " + pitcherAway);
            holder.pitcher2.setText(abrHome + " " + pitcherHome);
            holder.pitcher1.setVisibility(View.VISIBLE);
            holder.pitcher2.setVisibility(View.VISIBLE);
        }
    }

    /*** RAZONES */
    private void imgRazones(String razon, AdapterGames.ViewHolder holder) {

        // Each known reason loads an icon into the bases view, with padding chosen per icon, and
        // hides linea3. Darkness uses the power icon. Unknown reasons leave the bases view as it
        // was.
        if (razon.equals("Rain")) {
            Glide.with(context)
                    .load(R.raw.rain)
                    .into(holder.bases);
            holder.bases.setPadding(4, 4, 4, 4);
            holder.linea3.setVisibility(View.GONE);
            holder.bases.setVisibility(View.VISIBLE);
        }
        if (razon.equals("Snow")) {
            Glide.with(context)
                    .load(R.raw.snow)
                    .into(holder.bases);
            holder.bases.setPadding(4, 4, 4, 4);

            holder.linea3.setVisibility(View.GONE);
            holder.bases.setVisibility(View.VISIBLE);
        }
        if (razon.equals("Darkness")) {
            Glide.with(context)
                    .load(R.raw.power)
                    .into(holder.bases);
            holder.bases.setPadding(10, 16, 10, 16);

            holder.linea3.setVisibility(View.GONE);
            holder.bases.setVisibility(View.VISIBLE);
        }
        if (razon.equals("Ceremony")) {
            Glide.with(context)
                    .load(R.raw.ceremony)
                    .into(holder.bases);
            holder.bases.setPadding(6, 6, 6, 6);

            holder.linea3.setVisibility(View.GONE);
            holder.bases.setVisibility(View.VISIBLE);
        }
        if (razon.equals("Cold")) {
            Glide.with(context)
                    .load(R.raw.cold)
                    .into(holder.bases);
            holder.bases.setPadding(8, 8, 8, 8);
            holder.linea3.setVisibility(View.GONE);
            holder.bases.setVisibility(View.VISIBLE);
        }
        if (razon.equals("Inclement Weather")) {
            Glide.with(context)
                    .load(R.raw.double_thunderstorm)
                    .into(holder.bases);
            holder.bases.setPadding(8, 8, 8, 8);
            holder.linea3.setVisibility(View.GONE);
            holder.bases.setVisibility(View.VISIBLE);
        }
        if (razon.equals("COVID-19")) {
            Glide.with(context)
                    .load(R.raw.virus)
                    .into(holder.bases);
            holder.bases.setPadding(8, 8, 8, 8);
            holder.linea3.setVisibility(View.GONE);
            holder.bases.setVisibility(View.VISIBLE);
        }
        if (razon.equals("Wet Grounds")) {
            Glide.with(context)
                    .load(R.raw.wet_grounds)
                    .into(holder.bases);
            holder.bases.setPadding(8, 8, 8, 8);
            holder.linea3.setVisibility(View.GONE);
            holder.bases.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Parses text in UTC and formats it in the device's default zone. For example, "23:10" with
     * "HH:mm" for both patterns gives "19:10" on a UTC-4 device. On a parse error it returns the
     * input unchanged.
     */
    public static String uTCToLocal(String dateFormatInPut, String dateFormatOutPut, String datesToConvert) {

        String dateToReturn = datesToConvert;

        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatInPut);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        SimpleDateFormat outputFmt = new SimpleDateFormat(dateFormatOutPut);
        outputFmt.setTimeZone(TimeZone.getDefault());

        try {
            dateToReturn = outputFmt.format(sdf.parse(dateToReturn));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateToReturn;
    }

    /**
     * Builds a header row (a blank cell, then one number per inning), then the away row and the
     * home row, each followed by a separator. Columns line up because every row has one leading
     * cell and one cell per inning, in list order.
     */
    private void createTable(List<InningData> innings, ViewHolder holder, String abrAway, String abrHome, String gameStatus) {
        TableRow inningRow = new TableRow(context);
        inningRow.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

        // Espacio en blanco en lugar de la abreviatura
        TextView blankTextView = new TextView(context);
        blankTextView.setText("");
        inningRow.addView(blankTextView);


        for (InningData inning : innings) {

            TextView inningTextView = new TextView(context);
            inningTextView.setText(inning.getInningNum() + "");


            inningTextView.setTextColor(ContextCompat.getColor(context, R.color.purple_darker));
            // The bold face is created for every inning cell. The header background is also set on
            // each pass, which gives one fixed color.
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/antenna_bold.ttf");
            inningTextView.setTypeface(tf);
            inningRow.setBackgroundColor(Color.parseColor("#eeeeee"));

            inningRow.addView(inningTextView);
        }

        holder.tableLayout.addView(inningRow);

        holder.tableLayout.addView(createSeparator());

        addTeamDataAway(abrAway, innings, holder);

        holder.tableLayout.addView(createSeparator());

        addTeamDataHome(abrHome, innings, holder, gameStatus);

        holder.tableLayout.addView(createSeparator());

    }

    /**
     * One leading cell with the team abbreviation, then each inning's away runs, with empty
     * strings for padded innings.
     */
    private void addTeamDataAway(String teamName, List<InningData> innings, AdapterGames.ViewHolder holder) {
        TableRow teamRow = new TableRow(context);
        teamRow.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

        TextView teamNameTextView = new TextView(context);
        teamNameTextView.setText(teamName);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/antenna_bold.ttf");
        teamNameTextView.setTypeface(tf);
        teamRow.addView(teamNameTextView);

        for (InningData inning : innings) {
            String AwayRuns = inning.getAwayRuns();
            TextView teamRunsTextView = new TextView(context);
            teamRunsTextView.setText(AwayRuns);
            Typeface tfInnings = Typeface.createFromAsset(context.getAssets(), "fonts/ps.ttf");


            teamRow.addView(teamRunsTextView);
            teamRunsTextView.setTypeface(tfInnings);
        }
        holder.tableLayout.addView(teamRow);


    }

    /**
     * Same layout as the away row, except that finished games show "X" for empty home cells. For
     * example, a game completed early after 7 of 9 innings shows blank away cells and X home cells
     * for innings 8 and 9.
     */
    private void addTeamDataHome(String teamName, List<InningData> innings, AdapterGames.ViewHolder holder, String gameStatus) {
        TableRow teamRow = new TableRow(context);
        teamRow.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

        TextView teamNameTextView = new TextView(context);
        teamNameTextView.setText(teamName);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/antenna_bold.ttf");
        teamNameTextView.setTypeface(tf);
        teamRow.addView(teamNameTextView);

        for (InningData inning : innings) {
            String homeRuns = inning.getHomeRuns();
            TextView teamRunsTextView = new TextView(context);
            if (isGameFinish(gameStatus)) {
                if (homeRuns.isEmpty()) {
                    teamRunsTextView.setText("X");
                } else teamRunsTextView.setText(homeRuns);
            } else teamRunsTextView.setText(homeRuns);
            Typeface tfInnings = Typeface.createFromAsset(context.getAssets(), "fonts/ps.ttf");


            teamRow.addView(teamRunsTextView);
            teamRunsTextView.setTypeface(tfInnings);
        }
        holder.tableLayout.addView(teamRow);

    }

    /**
     * A one-pixel-high, full-width line drawn with the divider drawable, placed between table
     * rows.
     */
    private View createSeparator() {
        View separator = new View(context);
        separator.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1));

        separator.setBackgroundResource(R.drawable.divider_line);
        return separator;
    }

    /**
     * A game counts as finished when its status is exactly "Game Over", starts with "Final", or
     * contains "Completed Early" anywhere.
     */
    private boolean isGameFinish(String status) {
        /* regex para completed early */
        Regex = "Completed Early.*";
        Boolean completedEarly = findPattern(Regex, status);
        return status.matches("Game Over|Final.*") || completedEarly;
    }

    /**
     * Challenge and review statuses count as in progress along with the exact "In Progress", so
     * those games also get a line-score table.
     */
    private boolean isGameInProgress(String status) {
        Boolean isChallenge = findPattern("Manager*.", status);
        Boolean isReview = findPattern("Umpire review", status);
        return isChallenge || isReview || status.equals("In Progress");
    }

    /**
     * Replaces the view's text with the same characters wrapped in a blur mask of radius 30 across
     * the whole string. The score is still present but cannot be read.
     */
    private void restoreBlurEffect(TextView score) {
        String text = score.getText().toString();

        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(30, BlurMaskFilter.Blur.NORMAL);

        SpannableString spannableString = new SpannableString(text);

        // Aplica el efecto de desenfoque al rango completo del texto
        spannableString.setSpan(new MaskFilterSpan(blurMaskFilter), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        score.setText(spannableString);
    }

}
