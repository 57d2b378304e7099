/*
 * Binds one RecyclerView list that mixes game rows with banner AdView objects, and opens a game's
 * detail page when a row is tapped. getItemViewType picks the view type from each item's class,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder either moves the banner
 * into its container or fills the game row. For a game, the bind converts the UTC game time to
 * device-local time and tags a day shift against the group date. It shows scores only for finished
 * games and draws logos either as downloaded images or as font glyphs. A tap on a game row logs an
 * analytics event and starts HolderActivity with a WebviewFragment pointed at that game's detail
 * URL.
 */
package com.fennoro.pbdom.josemarq.definedCalendar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fennoro.pbdom.HolderActivity;
import com.fennoro.pbdom.MainActivity;
import com.fennoro.pbdom.R;
import com.fennoro.pbdom.Utilidades;
import com.fennoro.pbdom.providers.Provider;
import com.fennoro.pbdom.providers.web.WebviewFragment;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adapter for one list that mixes AdView objects and ModelDefinedCalenderAds rows. Each row's type
 * comes from the object's class, so a layout pass while the games are still being loaded (before
 * the banners are inserted) binds them as games.
 */
class AdapterDefinedCalenderAds extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is kept as given, not copied. It must hold only AdView and
     * ModelDefinedCalenderAds objects: any other class gets the game view type and then fails the
     * cast in onBindViewHolder.
     */
    private final List<Object> recyclerViewItems;
    /**
     * Holds the pattern passed to findPattern, and is reassigned on each game bind just before
     * use.
     */
    private String Regex;
    /**
     * Score texts for the row being bound. A bind copies the model's score in only when that score
     * is zero or more.
     */
    private int marcadorVisita = 0;
    private int marcadorLocal = 0;
    private Boolean clickable = true;

    private final Context context;

    /**
     * Fetched again on each tap in ViewHolder.onClick, right before the event is logged.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * The only two values getItemViewType returns. onCreateViewHolder and onBindViewHolder switch
     * on them.
     */
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int BANNER_AD_VIEW_TYPE = 1;

    public AdapterDefinedCalenderAds(Context context, List<Object> recyclerViewItems) {
        this.context = context;
        this.recyclerViewItems = recyclerViewItems;
    }

    @Override
    public int getItemCount() {
        return recyclerViewItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The fragment inserts the banners at FIRST_AD, FIRST_AD + ITEMS_PER_AD, ...
        return (recyclerViewItems.get(position) instanceof AdView ? BANNER_AD_VIEW_TYPE : MENU_ITEM_VIEW_TYPE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // The banner case shares its branch with default, so any type other than
        // MENU_ITEM_VIEW_TYPE also gets the banner container layout.
        RecyclerView.ViewHolder viewHolder;
        View view;
        switch (viewType) {
            case BANNER_AD_VIEW_TYPE:
            default:
                View bannerLayoutView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.banner_ad_container, parent, false);
                // The holder keeps no view references, because the AdView itself is placed into
                // the container in onBindViewHolder.
                viewHolder = new AdViewHolder(bannerLayoutView);
                break;
            case MENU_ITEM_VIEW_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_defined_calender,
                        parent, false);
                viewHolder = new ViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The type is derived again from the position, so the holder cast below matches what
        // onCreateViewHolder built for that type.
        switch (getItemViewType(position)) {
            case BANNER_AD_VIEW_TYPE:
                AdViewHolder adViewHolder = (AdViewHolder) holder;
                AdView adView = (AdView) recyclerViewItems.get(position);
                ViewGroup adCardView = (ViewGroup) adViewHolder.itemView;
                // A recycled container may still hold the banner of another position, so it is
                // emptied first.
                if (adCardView.getChildCount() > 0) {
                    adCardView.removeAllViews();
                }
                // A View can have only one parent, and addView throws IllegalStateException if the
                // AdView is still attached to an earlier container.
                if (adView.getParent() != null)
                    ((ViewGroup) adView.getParent()).removeView(adView);
                adCardView.addView(adView);
                break;
            case MENU_ITEM_VIEW_TYPE:
                ViewHolder gameHolder = (ViewHolder) holder;
                ModelDefinedCalenderAds dataModel = (ModelDefinedCalenderAds) recyclerViewItems.get(position);
                String fechaGrupo;
                // The date header shows only for a group-header row with a usable gameDate. The
                // literal text "null" counts as missing here.
                if(null != dataModel.getGameDate() && !dataModel.getGameDate().equals("null") && dataModel.getIsHeaderGroup()){

                    fechaGrupo = parseDateLocal(dataModel.getFechaInicioGrupo());
                    Log.v("DATE TOPE",""+fechaGrupo);

                    // The medium date format follows the device locale and may abbreviate with
                    // periods, which are stripped. A fechaInicioGrupo that is not dd/MM/yy leaves
                    // the title empty.
                    String tituloFecha = fechaGrupo == null ? "" : fechaGrupo.replace(".","").toUpperCase(Locale.ROOT);
                    gameHolder.topeGrupo.setVisibility(View.VISIBLE);
                    gameHolder.tituloGrupo.setText(tituloFecha);

                }else{
                    gameHolder.topeGrupo.setVisibility(View.GONE);
                }

                // Description wins over message. Each one needs its flag, more than two characters
                // and not the text "null"; otherwise the line is hidden, so a recycled row never
                // shows old text.
                if(dataModel.getShowDescription() && dataModel.getDescription().length()>2  && !dataModel.getDescription().equals("null")){
                    Log.v("DESCRIPTION",dataModel.getDescription());
                    gameHolder.description.setVisibility(View.VISIBLE);
                    gameHolder.description.setText(dataModel.getDescription());
                }else if(dataModel.getShowMessage() && dataModel.getMensaje().length()>2  && !dataModel.getMensaje().equals("null")){
                    Log.v("MENSAJE",dataModel.getMensaje());
                    gameHolder.description.setVisibility(View.VISIBLE);
                    gameHolder.description.setText(dataModel.getMensaje());
                }else {
                    gameHolder.description.setVisibility(View.GONE);
                }

                Log.v("SHOW SERIES",""+dataModel.getShowSeries());
                // The series line needs its flag and more than two characters. A shorter value
                // such as "" or "G1" hides it.
                if(dataModel.getShowSeries() && dataModel.getSerie().length()>2){
                    Log.v("SERIES",dataModel.getSerie());
                    gameHolder.topLine.setVisibility(View.VISIBLE);
                    gameHolder.topLine.setText(dataModel.getSerie());
                }else {
                    gameHolder.topLine.setVisibility(View.GONE);
                }

                String fechaJuego = dataModel.getGameDate();
                String fechaInicioGrupo = dataModel.getFechaInicioGrupo();

                // gameDate must be "yyyy-MM-dd HH:mm:ss" in UTC. outputFormat uses the device time
                // zone, so this shifts the time to local. For example, 01:00:00 UTC becomes
                // 21:00:00 of the previous day at UTC-4. A gameDate that does not parse leaves the
                // time and the day-shift tag empty.
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = null;
                try {
                    date = inputFormat.parse(fechaJuego);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String fechaLocal = date == null ? "" : outputFormat.format(date);

                // parseDate keeps only the time, as h:mm a. For example, a fechaLocal of
                // 2024-06-05 19:33:00 gives 7:33 PM, which parseNotDefined then turns into N/A.
                String hora = date == null ? "" : parseDate(fechaLocal);
                if (parseNotDefined(hora)){
                    hora = "N/A";
                }
                // diaJuego is only logged; the day-shift tag is driven by diaJuegoLocal.
                String diaJuego = Utilidades.parseDay(fechaJuego);
                String diaJuegoLocal = Utilidades.parseDay(fechaLocal);
                Log.v("Día Local",""+diaJuegoLocal);

                // The group date is re-rendered as yyyy-MM-dd so that plain string comparison
                // orders days chronologically. A group date that is not dd/MM/yy gives no tag.
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
                Date inicioGrupo = null;
                try {
                    inicioGrupo = sdf.parse(fechaInicioGrupo);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The same formatter is reused for output after the pattern change, giving text
                // like 2024-06-05 for an input of 05/06/24.
                sdf.applyPattern("yyyy-MM-dd");
                String inicioGrupoIso = inicioGrupo == null ? null : sdf.format(inicioGrupo);

                Log.v("Nueva fecha limpia",""+inicioGrupoIso);

                // compare the group date with the game's local day to mark a day shift
                int result = inicioGrupoIso == null || diaJuegoLocal == null ? 0 : inicioGrupoIso.compareTo(diaJuegoLocal);
                System.out.println("result: " + result);
                Log.v("Fecha Igual",""+inicioGrupoIso+"<>"+diaJuego);
                String desfaseDia ="";
                // Only the sign of compareTo is used. If diaJuegoLocal sorts before the group date
                // the tag is -1D, if after it the tag is +1D, and if they are equal or either side
                // is unknown there is no tag.
                if (result > 0) {
                  desfaseDia = "-1D";

                }
                if (result < 0) {
                    desfaseDia = "+1D";
                }

                // Only scores of zero or more are copied into the shown values.
                if(dataModel.getAwayScore()>-1){
                    marcadorVisita = dataModel.getAwayScore();
                }
                if(dataModel.getHomeScore()>-1){
                    marcadorLocal = dataModel.getHomeScore();
                }
                gameHolder.awayName.setText(dataModel.getAwayName());
                gameHolder.homeName.setText(dataModel.getHomeName());
                gameHolder.scoreAway.setText(String.valueOf(marcadorVisita));
                gameHolder.scoreHome.setText(String.valueOf(marcadorLocal));

                gameHolder.bottomLine.setText(dataModel.getBottomLine());
                // The time is followed by the day-shift tag in bold orange through Html.fromHtml.
                // A row therefore reads like 9:05 PM-1D, or just 9:05 PM with an empty bold run.
                gameHolder.gameDate.setText(Html.fromHtml(hora + "<font color='#e65100'><b>" + desfaseDia + "</b></font>"));
                // Both branches set the visibility of all four logo views, since a recycled holder
                // may have been bound in the other mode. fit() waits until the ImageView has been
                // laid out, then scales the image to that size.
                if(dataModel.getShowImages()){
                    gameHolder.imgAwayUrl.setVisibility(View.VISIBLE);
                    gameHolder.imgHomeurl.setVisibility(View.VISIBLE);
                    gameHolder.imgAway.setVisibility(View.GONE);
                    gameHolder.imgHome.setVisibility(View.GONE);
                    com.fennoro.pbdom.util.Log.v("Picasso Loading",dataModel.getImgHome());
                    Picasso.get()
                            .load(dataModel.getImgHome())
                            .placeholder(R.drawable.placeholder)
                            .fit()
                            .centerCrop()
                            .into(gameHolder.imgHomeurl);
                    com.fennoro.pbdom.util.Log.v("Picasso Loading",dataModel.getImgAway());
                    Picasso.get()
                            .load(dataModel.getImgAway())
                            .placeholder(R.drawable.placeholder)
                            .fit()
                            .centerCrop()
                            .into(gameHolder.imgAwayUrl);
                }else {
                    gameHolder.imgAwayUrl.setVisibility(View.GONE);
                    gameHolder.imgHomeurl.setVisibility(View.GONE);
                    gameHolder.imgAway.setVisibility(View.VISIBLE);
                    gameHolder.imgHome.setVisibility(View.VISIBLE);
                    // The logo strings are drawn as glyphs of a font bundled in the app assets.
                    // The Typeface is built again from the asset on every bind of such a row.
                    Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/mlb.ttf");
                    gameHolder.imgHome.setTypeface(font);
                    gameHolder.imgAway.setTypeface(font);
                    gameHolder.imgAway.setText(dataModel.getAwayLogo());
                    gameHolder.imgHome.setText(dataModel.getHomeLogo());
                }
                // "Completed Early" may appear anywhere in the status, because findPattern uses
                // find. "Game Over|Final.*" must match the whole status.
                Regex = "Completed Early.*";
                Boolean completedEarly = findPattern(Regex,dataModel.getStatus());
                // A status counts as finished when it is exactly Game Over, starts with Final, or
                // contains Completed Early. Until then the scores are INVISIBLE rather than GONE,
                // so the row keeps its layout.
                if(!dataModel.getStatus().matches("Game Over|Final.*") && !completedEarly){
                    gameHolder.scoreHome.setVisibility(View.INVISIBLE);
                    gameHolder.scoreAway.setVisibility(View.INVISIBLE);
                }else{
                    // Colors are reset to black first because holders are recycled. The lower
                    // score is then dimmed: away 5 and home 3 dims the home score, while a tie
                    // keeps both black.
                    gameHolder.scoreAway.setTextColor (Color.parseColor("#000000"));
                    gameHolder.scoreHome.setTextColor (Color.parseColor("#000000"));
                    if(dataModel.getAwayScore()>dataModel.getHomeScore())
                        gameHolder.scoreHome.setTextColor(ContextCompat.getColor(context, R.color.dim_gray));
                    if(dataModel.getAwayScore()<dataModel.getHomeScore())
                        gameHolder.scoreAway.setTextColor(ContextCompat.getColor(context, R.color.dim_gray));
                    // The bottom line is made visible only in this finished-game branch.
                    gameHolder.bottomLine.setVisibility(View.VISIBLE);
                    gameHolder.scoreHome.setVisibility(View.VISIBLE);
                    gameHolder.scoreAway.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Holds only the banner container; the AdView inside it changes on each bind.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        AdViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Looks up the game row's views once per holder and handles taps on the row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private String GRUPO = null;
        private TextView awayName;
        private TextView scoreAway;
        private TextView homeName;
        private TextView scoreHome;
        private TextView gameDate;
        private TextView bottomLine;
        private View topeGrupo;
        private TextView tituloGrupo;
        private TextView topLine;
        private TextView description;
        private TextView gamePk;
        private TextView imgAway;
        private TextView imgHome;
        private ImageView imgAwayUrl;
        private ImageView imgHomeurl;
        ViewHolder(View view) {
            super(view);
            awayName = itemView.findViewById(R.id.name_visitante);
            scoreAway = itemView.findViewById(R.id.score_visitante);
            homeName = itemView.findViewById(R.id.name_local);
            scoreHome = itemView.findViewById(R.id.score_local);
            // The row and its card both use this holder as listener, so a tap on either runs the
            // same onClick.
            itemView.setOnClickListener(this);
            CardView registro  = itemView.findViewById(R.id.card_view);
            registro.setOnClickListener(this);
            gameDate = itemView.findViewById(R.id.hora);
            bottomLine = itemView.findViewById(R.id.bottom_line);
            topeGrupo = itemView.findViewById(R.id.titulo_grupo_layout);
            tituloGrupo = itemView.findViewById(R.id.fecha_dia);
            topLine = itemView.findViewById(R.id.top_line);
            description = itemView.findViewById(R.id.description);
            imgAway = itemView.findViewById(R.id.img_away);
            imgHome = itemView.findViewById(R.id.img_home);
            imgAwayUrl = itemView.findViewById(R.id.imagen_visitante);
            imgHomeurl = itemView.findViewById(R.id.imagen_local);
        }

        @Override
        public void onClick(View v) {
            int position = getBindingAdapterPosition();
            // No position while the list is changing: the tap does nothing.
            if (position == RecyclerView.NO_POSITION) return;
            // Only game-row holders register this listener, so the item at this position is a game
            // model.
            ModelDefinedCalenderAds dataModel = (ModelDefinedCalenderAds) recyclerViewItems.get(position);
            int gamePk = dataModel.gamePk;
            String titleGame = dataModel.abrAway+" vs. "+dataModel.abrHome;
            // The URL carries the game id and the app package name as query values, with
            // JsonDefinedCalender.VALUES appended as-is.
            String url = "https://www3.calendar-host.example/generic/detalle_juego.php?pk="+gamePk+"&app="+MainActivity.PACKAGE_NAME+JsonDefinedCalender.VALUES;

            // Rows whose clickable is false ignore taps. The field is a Boolean, so it is unboxed
            // here.
            if(dataModel.clickable) {
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                // The same Bundle first serves as the analytics event parameters and then as the
                // Intent extras, so the extras also carry the "method" key.
                Bundle bundle = new Bundle();
                bundle.putString("method", "test");
                mFirebaseAnalytics.logEvent("open_game", bundle);
                String[] datos = {
                        url
                };
                // The MainActivity keys name the fragment class to show, its data array holding
                // the URL, and the provider.
                bundle.putStringArray(MainActivity.FRAGMENT_DATA, datos);
                bundle.putSerializable(MainActivity.FRAGMENT_CLASS, WebviewFragment.class);
                bundle.putString(MainActivity.FRAGMENT_PROVIDER, Provider.WEBVIEW);
                bundle.putString("title", titleGame);
                bundle.putBoolean("hide_navigation", false);
                bundle.putBoolean("BANNER_CONFIG" , true);
                bundle.putString("back","false");
                Intent intent = new Intent(context, HolderActivity.class);
                intent.putExtras(bundle);
                // The context may not be an Activity, and starting an activity from a non-Activity
                // context requires FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Parses the text with the input pattern and formats only the time of day as h:mm a, in the
     * default locale. It returns null when the text does not parse.
     */
    public String parseDate(String fecha) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-mm-dd HH:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("h:mm a");
        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(fecha);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    // A time with minute 33 marks a game whose start time is not defined
    private Boolean parseNotDefined(String fecha) {
        // Text that does not parse as h:mm a, such as an empty string, returns false. Otherwise
        // only a minute value of exactly 33 returns true.
        SimpleDateFormat inputFormat = new SimpleDateFormat("h:mm a");
        SimpleDateFormat outputFormat = new SimpleDateFormat("mm");
        Date date = null;
        String minutos = null;
        Boolean noDefinida = false;
        try {
            date = inputFormat.parse(fecha);
            minutos = outputFormat.format(date);
            if(minutos.equals("33")){
                noDefinida = true;
            }else {
                noDefinida = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return noDefinida;
    }

    /**
     * The pattern is compiled again on each call. find succeeds on a match anywhere in the text,
     * unlike String.matches.
     */
    private Boolean findPattern(String regex, String text){
        Pattern pattern
                = Pattern.compile(regex);

        // Matching of Regular Expression with text
        Matcher matcher = pattern.matcher(text);

        // Returning the result
        return matcher.find();
    }

    /**
     * Turns dd/MM/yy into the device locale's medium date, or returns null when the text does not
     * parse. For example, 05/06/24 in a US English locale gives Jun 5, 2024, which the caller
     * shows as JUN 5, 2024.
     */
    private String parseDateLocal(String fecha) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yy");

        Date date = null;
        String str = null;
        try {
            date = inputFormat.parse(fecha);
            Log.v("Fecha1",""+date);
            str = DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
            Log.v("Fecha2",""+str);
            return str;
        } catch (ParseException e) {
            e.printStackTrace();
            Log.v("Error Fecha",""+e);
            return null;

        }

    }


}
