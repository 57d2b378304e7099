/*
 * Binds ModelRecyclerHrs rows into cards showing a localized date, player name, average, score, an
 * inning with a colored top or bottom marker, labeled heb, hoy and temporada values and an
 * optional distance. Dates go through parseDateLocal, which reads dd/MM/yy and re-formats the date
 * in the device's medium date style. Tapping a card builds a detail URL from the row's pk and
 * opens it in a WebviewFragment inside HolderActivity, with a banner flag set.
 */
package com.fennoro.pbdom.josemarq;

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

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fennoro.pbdom.HolderActivity;
import com.fennoro.pbdom.MainActivity;
import com.fennoro.pbdom.R;
import com.fennoro.pbdom.providers.Provider;
import com.fennoro.pbdom.providers.web.WebviewFragment;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AdapterHrs extends RecyclerView.Adapter<AdapterHrs.ViewHolder>{

    private FirebaseAnalytics mFirebaseAnalytics;
    private List<ModelRecyclerHrs> item;
    private Context context;

    public AdapterHrs(List<ModelRecyclerHrs> item, Context context) {
        this.item = item;
        this.context = context;
    }

    @NonNull
    @Override
    public AdapterHrs.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,int viewType){

        View view = LayoutInflater.from(context).inflate(R.layout.view_list_hrs,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position){

        ModelRecyclerHrs contenido = item.get(position);

        // An empty date, or one not in dd/MM/yy form, leaves the field empty (a reused row too).
        holder.date.setText("");
        if(!contenido.getDate().equals("")){
            String date = parseDateLocal(contenido.getDate());
            // Dots are removed and the text upper-cased, so a medium-style month abbreviation
            // written with a trailing dot, such as "ene.", shows as "ENE".
            if (date != null) holder.date.setText(date.replace(".","").toUpperCase(Locale.ROOT));
        }
        holder.nombre.setText(contenido.getNombre());
        holder.avg.setText("AVG: " + contenido.getAvg());
        holder.score.setText(contenido.getScore());

        String inning = contenido.getInning();

        // Only one marker word is replaced, and it must follow a space: "5 top" becomes "5"
        // followed by the first marker. An inning with neither word, or without the space, is
        // shown unchanged apart from the indent.
        if(inning.contains("top")){
            inning = inning.replace(" top", "<font color='#ec407a'><b>&#9650;</b></font>");
        }else{
            inning = inning.replace(" bottom", "<font color='#ff8f00'><b>&#9660;</b></font>");
        }

        // The four &nbsp; entities indent the line, because ordinary leading spaces would be
        // collapsed when the HTML is parsed.
        holder.inning.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;" + inning));

        // Each label comes from string resources and is joined to the raw value with no separator
        // added here.
        holder.heb.setText(context.getResources().getString(R.string.heb) + contenido.getHeb());
        holder.hoy.setText(context.getResources().getString(R.string.hoy) + contenido.getHoy());
        holder.temporada.setText(context.getResources().getString(R.string.temporada) + contenido.getTemporada());

        // Rows are recycled, so the distance view is shown or hidden on every bind. A non-empty
        // distance is printed after its label and followed by a double-quote character.
        if(!contenido.getDistancia().equals("")){
            holder.distancia.setVisibility(View.VISIBLE);
            holder.distancia.setText(context.getResources().getString(R.string.distancia) + contenido.getDistancia() + "\"");
        }else{
            holder.distancia.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount(){
        return item.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private ImageView person;
        private TextView date, nombre, avg, score, inning, heb, hoy, temporada, distancia, tituloGrupo;
        private View layoutBottom, topeGrupo;

        public ViewHolder(@NonNull View itemView){

            super(itemView);

            CardView cardview = itemView.findViewById(R.id.card_view);

            cardview.setOnClickListener(this);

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

        }

        @Override
        public void onClick(View v) {

            int position = getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            ModelRecyclerHrs hrs = item.get(position);

            // The base URL already carries a query parameter holding the row's pk, so the later
            // parameters are appended with "&" rather than "?".
            String urlLink = "https://www3.scores-service.example/generic/detalle_juego.php?pk=" + hrs.getPk();
            String title = "HR " + hrs.getNombre();

            Bundle bundle = new Bundle();

            bundle.putStringArray(MainActivity.FRAGMENT_DATA,
                    new String[]{urlLink + "&app=" + MainActivity.PACKAGE_NAME + JsonGamesFragment.VALUES});
            bundle.putSerializable(MainActivity.FRAGMENT_CLASS, WebviewFragment.class);
            bundle.putString(MainActivity.FRAGMENT_PROVIDER, Provider.WEBVIEW);
            bundle.putString("title", title);
            bundle.putBoolean("hide_navigation", false);
            bundle.putString("back", "false");
            // BANNER_CONFIG is set by this click handler and not by the group list's.
            bundle.putBoolean("BANNER_CONFIG", true);
            Intent intent = new Intent(context, HolderActivity.class);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Returns null when the text does not parse, and the caller treats that as no date. The
     * pattern uses the default locale and SimpleDateFormat's default lenient mode, so out-of-range
     * fields roll over and a two-digit year is placed within the century window around the current
     * time. Text after a valid date is ignored.
     */
    private String parseDateLocal(String dateString){
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yy");

        try {
            Date date = format.parse(dateString);
            Log.v("Fecha1", "" + date);

            String convertedDate = DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);

            Log.v("Fecha2", "" + convertedDate);
            return convertedDate;
        } catch (ParseException e) {
            e.printStackTrace();
            Log.v("Error Fecha", "" + e);
        }

        return null;
    }
}
