/*
 * Shows a mixed list of news items and banner ads in a RecyclerView, with a tap opening the item's
 * link and a long press sharing it. getItemViewType picks the row type by whether the list element
 * is an AdView. onCreateViewHolder inflates the matching layout, and onBindViewHolder either fills
 * the news card (title, text, source, local date and image) or moves the AdView into the banner
 * container. The list is indexed by adapter position in both the adapter and the holders. Any
 * element that is not an AdView is cast to ModelNoticiasAds, so it must be one. Static and private
 * helpers convert times between formats and zones.
 */
package com.fennoro.pbdom.josemarq.noticiasJson;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fennoro.pbdom.R;
import com.fennoro.pbdom.Utilidades;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class AdapterNoticiasAds extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference, not copied. Holders and the adapter read it by position, so the caller
     * must notify the adapter after changing it.
     */
    private final List<Object> recyclerViewItems;

    /**
     * Fetched again on every tap, not in the constructor.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Any type other than 0 falls to the banner branch in both create and bind.
     */
    private static final int BANNER_AD_VIEW_TYPE = 1;
    private static final int MENU_ITEM_VIEW_TYPE = 0;

    private final Context context;


    // Provide a suitable constructor (depends on the kind of dataset)
    public AdapterNoticiasAds(Context context,
                              List<Object> recyclerViewItems) {
        this.context = context;
        this.recyclerViewItems = recyclerViewItems;
    }

    /**
     * Taps are caught on both the row and the card, but long presses only on the card.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        /**
         * Field initializers run after super(v) has set itemView, so these lookups see the
         * inflated layout.
         */
        private TextView
                title = itemView.findViewById(R.id.titular),
                contentItem = itemView.findViewById(R.id.contenido),
                author,
                datePublished;
        private ImageView imageItem= itemView.findViewById(R.id.imagenNoticia);
        private View imageLayout;

        ViewHolder(View v) {
            super(v); // Always call the superclass constructor first
            itemView.setOnClickListener(this);
            CardView elCard = itemView.findViewById(R.id.card_view);
            elCard.setOnClickListener(this);
            elCard.setOnLongClickListener(this);
            author = itemView.findViewById(R.id.autor);
            datePublished = itemView.findViewById(R.id.fecha);
            imageLayout = itemView.findViewById(R.id.layout_imagen);
        }


        @Override
        public void onClick(View v){
            int clickedPosition = getBindingAdapterPosition();
            // NO_POSITION comes back while the row is being removed or updates are pending;
            // returning avoids get(-1).
            if (clickedPosition == RecyclerView.NO_POSITION) return;
            ModelNoticiasAds publicacion = (ModelNoticiasAds) recyclerViewItems.get(clickedPosition);
            String urlWeb = publicacion.getUrlItem();
            Log.v("Clicked", urlWeb);

            mFirebaseAnalytics= FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString("method", "test");
            mFirebaseAnalytics.logEvent("open_game", bundle);

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlWeb));

            // Without a matching app startActivity would throw ActivityNotFoundException, so the
            // tap is silently ignored instead.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }

        }

        @Override
        public boolean onLongClick(View view) {
            int position = getBindingAdapterPosition();
            // Returning false leaves the event unconsumed.
            if (position == RecyclerView.NO_POSITION) return false;

            ModelNoticiasAds publicacion = (ModelNoticiasAds) recyclerViewItems.get(position);
            String urlWeb = publicacion.getUrlItem();
            String titularPublicacion = publicacion.getTitulo();

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");

            // Concatenation turns a null title into the text "null" rather than throwing.
            String subject = ""+titularPublicacion;
            String mensaje = "Visto en la app Puro B\u00e9isbol Dominicana: \n"+ titularPublicacion +"\n" +urlWeb +"\n\n" +"https://bit.ly/PBDom";
            shareIntent.putExtra(Intent.EXTRA_TEXT, mensaje);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            Intent chooser = Intent.createChooser(shareIntent, "Share Via");

            // The check uses the plain send intent; the chooser is only started when some app
            // accepts text/plain.
            if (shareIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(chooser);
            }

            // Consuming the long press stops a click from also firing.
            return true;
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {

        AdViewHolder(View v) {
            super(v); // Always call the superclass constructor first

        }
    }

    //Returns the number of items in the data set
    @Override
    public int getItemCount() {
        // Ads count as rows, so positions here match list indexes directly.
        return recyclerViewItems.size();
    }
    @Override
    public int getItemViewType(int position) {
        // The fragment puts a banner at 100, 106 and so on: the element decides the row type.
        return (recyclerViewItems.get(position) instanceof AdView ? BANNER_AD_VIEW_TYPE : MENU_ITEM_VIEW_TYPE);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {

        // create a new view
        final View itemLista;

        RecyclerView.ViewHolder viewHolder;

        switch (viewType) {
            case MENU_ITEM_VIEW_TYPE:
                itemLista = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_list_noticias_json, parent, false);
                viewHolder = new ViewHolder(itemLista);
                break;

            case BANNER_AD_VIEW_TYPE:
            default:
                itemLista = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.banner_ad_container, parent, false);
                viewHolder = new AdViewHolder(itemLista);
                break;
        }

        return viewHolder;
    }


    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {

                    // The type is derived again from the element, so binding uses the same branch
                    // as creation.
                    switch(getItemViewType(position)) {
                        case MENU_ITEM_VIEW_TYPE:
                            ViewHolder myTextViewHolder = (ViewHolder) holder;
                    	    ModelNoticiasAds noticia = (ModelNoticiasAds) recyclerViewItems.get(position);
                            // The converted text must match "yyyy-MM-dd HH:mm:ss" to parse; it is
                            // read as UTC.
                            String fechaParsed = Utilidades.converDateISO(noticia.getDatePublished());

                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // Stays null when parsing fails, which later leaves the date blank.
                    Date fecha = null;

                        try {
                            fecha = dateFormat.parse(fechaParsed);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    // No zone is set, so the time is shown in the device zone and month names in
                    // the default locale; 18:30 UTC shows as 14:30 on a UTC-4 device. A date that
                    // did not parse leaves the field empty.
                    SimpleDateFormat dateFormat2 = new SimpleDateFormat("MMM dd HH:mm");
                    fechaParsed = fecha == null ? "" : dateFormat2.format(fecha);

                            myTextViewHolder.title.setText(noticia.getTitulo());
                            myTextViewHolder.contentItem.setText(noticia.getContenido());
                            // The source name is whatever getServer derives from the item URL,
                            // shown after a fixed prefix.
                            String fuente = Utilidades.getServer(noticia.getUrlItem());

                        myTextViewHolder.author.setText("Google News - "+ fuente);
                            myTextViewHolder.datePublished.setText(fechaParsed);



                        // An empty image string shows the bundled placeholder without a network
                        // request.
                        if ("".equals(noticia.getImage())) {
                            myTextViewHolder.imageItem.setImageDrawable(context.getResources().getDrawable(R.drawable.placeholder));
                        } else {
                            String imageUrl = noticia.getImage();
                            Log.v("Picasso Loading", imageUrl);
                            // fit() waits for the view's measured size and centerCrop() fills it,
                            // cropping the overflow. Reusing the same ImageView replaces any
                            // earlier request on it.
                            Picasso.get()
                                .load(imageUrl)
                                .placeholder(R.drawable.placeholder)
                                .fit()
                                .centerCrop()
                                .into(myTextViewHolder.imageItem);
                        }

                            break;

                        case BANNER_AD_VIEW_TYPE:
                        default:

                            AdViewHolder bannerHolder = (AdViewHolder) holder;

                            // The list holds the AdView itself, so the same instance may still sit
                            // in a recycled container.
                            AdView adView = (AdView) recyclerViewItems.get(position);
                            ViewGroup adCardView = (ViewGroup) bannerHolder.itemView;


                            // Clears whatever ad this recycled container held before.
                            if (adCardView.getChildCount() > 0) {
                                adCardView.removeAllViews();
                            }
                            // A view can have only one parent; addView would throw
                            // IllegalStateException if the ad were still attached elsewhere.
                            if (adView.getParent() != null) {
                                ((ViewGroup) adView.getParent()).removeView(adView);
                            }

                            adCardView.addView(adView);
                            break;
                    }

    }
    /**
     * Returns a 12-hour clock time such as "6:30 PM" for an input ending in 18:30:00. Both formats
     * use the default zone, so the hour is not shifted. Returns null when the input does not
     * parse.
     */
    public String parseDate(String inputPattern) {

        String outputPattern;

        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-mm-dd HH:mm:ss");
        outputPattern = "h:mm a";
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        String str = null;

        try {
            str = outputFormat.format(inputFormat.parse(inputPattern));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }
    /**
     * Reformats a 12-hour time to its minute field. "6:33 PM" gives true and "6:30 PM" gives
     * false. Returns false when parsing fails.
     */
    private Boolean parseNotDefined(String inputPattern) {

        String outputPattern;

        SimpleDateFormat inputFormat = new SimpleDateFormat("h:mm a");
        outputPattern = "mm";
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        String str = null;
        Boolean result = false;

        try {
            str = outputFormat.format(inputFormat.parse(inputPattern));
            if (str.equals("33")) {
                result = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * regex is compiled as a regular expression, so characters such as "." act as wildcards;
     * find() matches anywhere in the string, not the whole string.
     */
    private Boolean findPattern(String regex, String stringSearch) {


        // Compiled on every call; a malformed regex throws PatternSyntaxException, which is not
        // caught here.
        Pattern MY_PATTERN = Pattern.compile(regex);

        Matcher mPattern = MY_PATTERN.matcher(stringSearch);
        if (mPattern.find()) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Parses dateInPut as UTC and formats it in the device zone; with "HH:mm" on both sides and a
     * UTC+2 device, "09:15" becomes "11:15".
     */
    public static String uTCToLocal(String dateFormatInPut, String dateFormatOutPut, String dateInPut) {

        SimpleDateFormat inFormat = new SimpleDateFormat(dateFormatInPut);
        inFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        SimpleDateFormat outFormat = new SimpleDateFormat(dateFormatOutPut);
        // The default zone is read at call time, so a zone change on the device affects the next
        // call.
        outFormat.setTimeZone(TimeZone.getDefault());

        Date date = null;
        try {
            date = inFormat.parse(dateInPut);
            dateInPut = outFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // On a parse failure the original string is returned unchanged, so callers cannot tell
        // converted from unconverted text.
        return dateInPut;
    }

}
