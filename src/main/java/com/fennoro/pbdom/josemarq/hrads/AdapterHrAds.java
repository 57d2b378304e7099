/*
 * Feeds a RecyclerView from one shared list that mixes ModelHrAds rows with AdView banners.
 * getItemViewType picks the row type from each element's class, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder either fills the row's text views or moves the banner into
 * its container. The adapter keeps the caller's list object itself, so elements the caller adds or
 * removes appear on the next count and bind. Tapping a row builds a detail URL from the row's pk
 * and opens it in a WebviewFragment hosted by HolderActivity.
 */
package com.fennoro.pbdom.josemarq.hrads;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.fennoro.pbdom.HolderActivity;
import com.fennoro.pbdom.MainActivity;
import com.fennoro.pbdom.R;
import com.fennoro.pbdom.josemarq.JsonGamesFragment;
import com.fennoro.pbdom.providers.Provider;
import com.fennoro.pbdom.providers.web.WebviewFragment;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds two kinds of rows in one List<Object>: ModelHrAds entries and AdView banners. The row type
 * is chosen by the element's class.
 */
class AdapterHrAds extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Used to read string resources while binding and to start HolderActivity from a row click.
     */
    private final Context context;
    private final List<Object> recyclerViewItems;

    // The menu item view type.
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    /**
     * getItemViewType returns only these two values; onCreateViewHolder and onBindViewHolder treat
     * any other value as a banner.
     */
    private static final int BANNER_AD_VIEW_TYPE = 1;


    public AdapterHrAds(Context context, List<Object> recyclerViewItems){
        this.context=context;
        this.recyclerViewItems=recyclerViewItems;
    }

    /**
     * Looks up the row's views once per inflated layout so binding does not search the hierarchy
     * again; the card forwards clicks to onClick.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        // VIEWS
        private View layoutBottom;
        private ImageView person;
        private TextView tituloGrupo;
        private TextView nombre;
        private TextView equipo;
        private TextView date;
        private TextView heb;
        private TextView hoy;
        private TextView temporada;


        private TextView score;
        private TextView inning;

        private TextView distancia;

        private TextView avg;

        private View topeGrupo;


        ViewHolder(View itemView) {
            super(itemView);
            // The row layout must contain card_view; findViewById would return null otherwise and
            // setOnClickListener would throw.
            CardView card = itemView.findViewById(R.id.card_view);
            card.setOnClickListener(this);

            // REFERENCES VIEWS
            person = itemView.findViewById(R.id.imagen_jugador);
            date = itemView.findViewById(R.id.date);
            nombre = itemView.findViewById(R.id.name);
            avg = itemView.findViewById(R.id.avg);
            score = itemView.findViewById(R.id.score);
            distancia = itemView.findViewById(R.id.distancia);
            heb = itemView.findViewById(R.id.heb);
            hoy = itemView.findViewById(R.id.hoy);


            inning = itemView.findViewById(R.id.inning);

            temporada = itemView.findViewById(R.id.temporada);
            layoutBottom = itemView.findViewById(R.id.layout_bottom);

            equipo = itemView.findViewById(R.id.equipo);
        }


        @Override
        public void onClick(View v) {
            // Returns NO_POSITION while the row is being removed or the list is awaiting a layout
            // pass; returning early avoids calling get(-1).
            int position = getBindingAdapterPosition(); // gets item position
            if (position == RecyclerView.NO_POSITION) return;
            // Only row holders have this listener, and they are created only for non-AdView
            // elements, so the element at this position is a ModelHrAds as long as the list has
            // not changed since the last layout.
            ModelHrAds hr = (ModelHrAds) recyclerViewItems.get(position);

            // The pk is appended unencoded, followed by the app's package name and
            // JsonGamesFragment.VALUES; for pk 123 the query starts "pk=123&app=" and the package
            // name follows directly.
            String url = "https://www.sports-app.example/generic/detalle_juego.php?pk=" + hr.getPk();
            url += "&app=" + MainActivity.PACKAGE_NAME+ JsonGamesFragment.VALUES;


            /* DATA */
            String data [] = {url};

            /* ASIGN BUNDLE */
            Bundle bundle = new Bundle();
            // The URL travels as the only element of a String array, alongside the fragment class
            // and provider that choose a web view; the title is "HR " plus the player's name.
            bundle.putStringArray(MainActivity.FRAGMENT_DATA, data);
            bundle.putSerializable(MainActivity.FRAGMENT_CLASS,  WebviewFragment.class);
            bundle.putString(MainActivity.FRAGMENT_PROVIDER, Provider.WEBVIEW);
            bundle.putString("title", "HR "+hr.getNombre());
            bundle.putBoolean("hide_navigation", false);
            bundle.putString("back", "false");
            bundle.putBoolean("BANNER_CONFIG", true);

            Intent intent=new Intent(context, HolderActivity.class);
            intent.putExtras(bundle);
            // Starting an activity from a Context that may not be an Activity requires
            // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }


    }

    public class AdViewHolder extends RecyclerView.ViewHolder{
        AdViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        // Counts banners as well as rows, since both live in the same list.
        return recyclerViewItems.size();
    }

    @Override
    public int getItemViewType(int position) {

        // The fragment puts a banner at positions 2, 7, 12 and so on, but only after the rows are
        // in, and the list may be laid out in between: so the element, not the position, decides.
        return (recyclerViewItems.get(position) instanceof AdView)? BANNER_AD_VIEW_TYPE: MENU_ITEM_VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        switch (viewType) {
            case MENU_ITEM_VIEW_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_hrs, parent, false);
                return new ViewHolder(view);
            default:
            // The default label falls through to the banner case, so any unexpected view type gets
            // the banner container.
            case BANNER_AD_VIEW_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_ad_container, parent, false);
                return new AdViewHolder(view);

        }
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Asks getItemViewType again rather than the holder, which gives the same answer as long
        // as the list has not changed since the holder was created.
        switch (getItemViewType(position)) {
            case MENU_ITEM_VIEW_TYPE:
                ViewHolder menuItemHolder = (ViewHolder) holder;
                ModelHrAds hr = (ModelHrAds) recyclerViewItems.get(position);

                // getDate() must not be null. An empty date, or one that does not parse, leaves the
                // field empty, also in a reused row.
                menuItemHolder.date.setText("");
                if (!hr.getDate().equals("")) {
                    String formattedDate = parseDateLocal(hr.getDate());
                    if (formattedDate != null) {
                        // Removes every period from the medium-style date and upper-cases it with
                        // Locale.ROOT, so the casing does not depend on the device language.
                        menuItemHolder.date.setText(formattedDate.replace(".","").toUpperCase(Locale.ROOT));
                    }
                }

                menuItemHolder.nombre.setText(hr.getNombre());

                menuItemHolder.avg.setText("AVG: "+hr.getAvg());

                menuItemHolder.score.setText(hr.getScore());

                // INNING
                String inningS = hr.getInning();
                String inningR;
                // Text containing "top" has " top" replaced by a pink up triangle; any other text
                // has " bottom" replaced by an orange down triangle. For example "5 top" becomes
                // "5" followed by the up triangle, and text that contains neither word is shown
                // unchanged.
                if (inningS.contains("top")) {
                    inningR = inningS.replace(" top","<font color='#ec407a'><b>&#9650;</b></font>");
                } else {
                    inningR = inningS.replace(" bottom","<font color='#ff8f00'><b>&#9660;</b></font>");
                }
                // Four non-breaking spaces indent the inning, because plain leading spaces would
                // collapse when the HTML is parsed.
                menuItemHolder.inning.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;"+ inningR));

                menuItemHolder.heb.setText(context.getResources().getString(R.string.heb)+hr.getHeb());
                menuItemHolder.hoy.setText(context.getResources().getString(R.string.hoy)+hr.getHoy());


                menuItemHolder.temporada.setText(context.getResources().getString(R.string.temporada)+hr.getTemporada());

                // The team is shown only when it is non-null, longer than one character and not
                // the literal text "null"; otherwise it is hidden, so a reused row never keeps
                // another player's team.
                if (hr.getEquipo() != null && hr.getEquipo().length() > 1 && !hr.getEquipo().equals("null")) {
                    menuItemHolder.equipo.setText(hr.getEquipo());
                    menuItemHolder.equipo.setVisibility(View.VISIBLE);
                } else {
                    menuItemHolder.equipo.setVisibility(View.GONE);
                }

                // getDistancia must not be null. A non-empty distance is shown after its label
                // with a double-quote character appended; an empty one hides the view.
                if (!hr.getDistancia().equals("")) {
                    menuItemHolder.distancia.setVisibility(View.VISIBLE);
                    menuItemHolder.distancia.setText(context.getResources().getString(R.string.distancia)+hr.getDistancia()+"\"");
                } else {
                    menuItemHolder.distancia.setVisibility(View.GONE);
                }

                break;

            default:
            case BANNER_AD_VIEW_TYPE:
                AdViewHolder adViewHolder = (AdViewHolder) holder;
                AdView adView = (AdView) recyclerViewItems.get(position);
                ViewGroup adCardView = (ViewGroup) adViewHolder.itemView;
                // A reused container may still hold an earlier banner, so it is emptied first.
                if (adCardView.getChildCount() > 0) {
                    adCardView.removeAllViews();
                }
                // A View can have only one parent, and addView throws IllegalStateException if the
                // AdView is still attached to another container after recycling.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }

                adCardView.addView(adView);
        }
    }

    /**
     * Parses the text as day/month/two-digit year and formats it in the device's medium date
     * style, returning null if parsing fails. SimpleDateFormat is lenient by default, so
     * out-of-range values roll over (day 32 of a 31-day month becomes day 1 of the next month),
     * and any text after the date is ignored.
     */
    private String parseDateLocal(String dateString) {

        SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yy");
        Date date = null;
        String outputText = null;

        try {
            date = inputFormat.parse(dateString);
            Log.v("Fecha1", ""+date);

            DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
            outputText = df.format(date);
            Log.v("Fecha2", outputText);

        } catch (ParseException e) {
            // On failure outputText stays null, and the caller then leaves the date field empty.
            e.printStackTrace();
            Log.v("Error Fecha", ""+e);
        }


        return outputText;
    }


}
