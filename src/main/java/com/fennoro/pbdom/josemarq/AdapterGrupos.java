/*
 * Binds a list of ModelRecyclerGrupos rows into cards. Each card shows a flag image, name,
 * optional team, group and comment, and a group title strip appears only on rows flagged as group
 * headers. onBindViewHolder fills each view from its row and shows or hides it, while the
 * ViewHolder looks its views up once and handles taps on the card. A tap on a row whose link is
 * set opens HolderActivity hosting a WebviewFragment for that link. The literal text "null" counts
 * as a missing value throughout.
 */
package com.fennoro.pbdom.josemarq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.fennoro.pbdom.util.Log;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AdapterGrupos extends RecyclerView.Adapter<AdapterGrupos.ViewHolder>{

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Rows in display order; RecyclerView positions index straight into this list, so it must not
     * change without notifying the adapter.
     */
    private List<ModelRecyclerGrupos> item;
    /**
     * Used both to inflate rows and to start HolderActivity on click.
     */
    private Context context;
    /**
     * Static, so one value is shared by every AdapterGrupos instance. It holds the group of the
     * most recently bound header row, which follows bind order as the user scrolls, not list
     * order.
     */
    public static String GRUPO;

    public AdapterGrupos(List<ModelRecyclerGrupos> item, Context context) {
        this.item = item;
        this.context = context;
    }

    @NonNull
    @Override
    public AdapterGrupos.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,int viewType){

        View view = LayoutInflater.from(context).inflate(R.layout.view_list_grupos,parent,false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position){

        ModelRecyclerGrupos contenido = item.get(position);

        // Only header rows with a real group name touch GRUPO; a header whose group equals GRUPO
        // leaves it as it is, and any other header replaces it.
        if(contenido.getGrupo() != null && !contenido.getGrupo().equals("null")){
            if(contenido.getIsHeaderGroup()){
                if(GRUPO != null && GRUPO.equals(contenido.getGrupo())){
                    if(!GRUPO.equals(contenido.getGrupo())) {
                        GRUPO = contenido.getGrupo();
                        holder.tituloGrupo.setText(contenido.getGrupo());
                    }
                }else{
                    GRUPO = contenido.getGrupo();
                    holder.tituloGrupo.setText(GRUPO);
                }
            }
        }

        // Visibility is set in both branches because a recycled holder may still show the strip
        // from a header row bound earlier.
        if(contenido.getIsHeaderGroup()){
            holder.topeGrupo.setVisibility(View.VISIBLE);
            holder.tituloGrupo.setText(contenido.getGrupo());
        }else{
            holder.topeGrupo.setVisibility(View.GONE);
        }

        holder.nombre.setText(contenido.getNombre());

        if(contenido.getEquipo() != null && !contenido.getEquipo().equals("null")){
            holder.equipo.setVisibility(View.VISIBLE);
            holder.equipo.setText(contenido.getEquipo());
        }else{
            holder.equipo.setVisibility(View.GONE);
        }

        holder.grupo.setText(contenido.getGrupo());
        holder.bottomLine.setText(contenido.getComentario());

        // The text is assigned first, so a row whose comment is "null" hides the bottom layout
        // rather than showing that word.
        if(contenido.getComentario() != null && !contenido.getComentario().equals("null")){
            holder.layoutBottom.setVisibility(View.VISIBLE);
        }else{
            holder.layoutBottom.setVisibility(View.GONE);
        }

        if(contenido.getGrupo() != null && !contenido.getGrupo().equals("null")){
            holder.grupo.setVisibility(View.VISIBLE);
        }else{
            holder.grupo.setVisibility(View.GONE);
        }

        Log.v("Picasso Loading", contenido.getBandera());
        // The placeholder shows until the flag loads, and stays for an empty one (load(null)).
        // fit() waits until the view is measured, then centerCrop fills it and trims the overflow.
        Picasso.get()
                .load(contenido.getBandera().isEmpty() ? null : contenido.getBandera())
                .placeholder(R.drawable.placeholder)
                .fit()
                .centerCrop()
                .into(holder.imagenBandera);

    }

    @Override
    public int getItemCount(){
        return item.size();
    }

    /**
     * Caches the row's views and listens for clicks; as an inner class it reads the adapter's item
     * list and context directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private ImageView imagenBandera;
        private TextView bottomLine, nombre, equipo, grupo, tituloGrupo;
        private View layoutBottom, topeGrupo;

        public ViewHolder(@NonNull View itemView){

            super(itemView);

            CardView cardview = itemView.findViewById(R.id.card_view);

            cardview.setOnClickListener(this);

            imagenBandera = itemView.findViewById(R.id.imagen_bandera);
            nombre = itemView.findViewById(R.id.name);
            equipo = itemView.findViewById(R.id.team);
            grupo = itemView.findViewById(R.id.grupo);
            bottomLine = itemView.findViewById(R.id.bottom_line);

            topeGrupo = itemView.findViewById(R.id.titulo_grupo_layout);
            tituloGrupo = itemView.findViewById(R.id.grupo_tope);
            layoutBottom = itemView.findViewById(R.id.layout_bottom);

        }

        @Override
        public void onClick(View v) {

            // getBindingAdapterPosition gives NO_POSITION while the holder is unbound or its row
            // is being removed, which would otherwise index the list at -1.
            int position = getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;

            ModelRecyclerGrupos grupos = item.get(position);
            String urlLink = grupos.getLink();
            String title = grupos.getNombre();

            Bundle bundle = new Bundle();

            // Rows with no link, or with the text "null", ignore the tap.
            if(urlLink != null && !urlLink.equals("null")){

                // "?" is appended directly, so the link must carry no query string of its own. The
                // app package and JsonGamesFragment.VALUES follow as parameters.
                bundle.putStringArray(MainActivity.FRAGMENT_DATA,
                        new String[]{urlLink + "?&app=" + MainActivity.PACKAGE_NAME + JsonGamesFragment.VALUES});
                bundle.putSerializable(MainActivity.FRAGMENT_CLASS, WebviewFragment.class);
                bundle.putString(MainActivity.FRAGMENT_PROVIDER, Provider.WEBVIEW);
                bundle.putString("title", title);
                bundle.putBoolean("hide_navigation", false);
                bundle.putString("back", "false");
                Intent intent = new Intent(context, HolderActivity.class);
                intent.putExtras(bundle);
                // FLAG_ACTIVITY_NEW_TASK lets the start succeed when context is not an Activity,
                // such as an application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
}
