/*
 * Binds a list of game models to scoreboard cards in a RecyclerView and opens a game detail web
 * screen when a card is tapped. Each bind reloads two favorite-team preferences, draws an optional
 * league header, and converts the game time to local time. It compares the local day with the
 * fragment's header day to add a day-offset marker. It then resets the card to defaults and runs a
 * series of status blocks in a fixed order, so a later matching block overrides the visibility
 * that an earlier block set. The adapter fields GRUPO, the score scratch values, the arrow snippet
 * and Regex are shared across all binds.
 */
package com.fennoro.pbdom.josemarq;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdapterMultiGames extends RecyclerView.Adapter<AdapterMultiGames.ViewHolder>{
    /**
     * Backing list, indexed by adapter position both in onBindViewHolder and in the click handler,
     * so both see the same model for a card; its size is the item count.
     */
    private ArrayList<ModelRecyclerMultiGames> item;
    private Context context;

    /**
     * Scratch score values, overwritten on every bind before they are written to the card.
     */
    private int marcadorVisita = 0;
    private int marcadorLocal = 0;
    /**
     * HTML arrow snippet chosen from getArriba on each bind and appended to the inning text in the
     * finished and in-progress blocks.
     */
    private String indicadorArriba = "";
    /**
     * Scratch pattern text, reassigned before each findPattern use rather than kept as a constant.
     */
    private String Regex;

    private Boolean clickable = true;

    /**
     * Starts as an empty string rather than null, so the null checks in onBindViewHolder pass and
     * the value is reloaded from the "pref" file on every bind; a changed favorite appears on the
     * next bind.
     */
    private String FAVORITE = "";
    private String FAVORITELOCAL = "";

    /**
     * Last league name written to a group header. It is shared by all cards, so its value depends
     * on the order in which RecyclerView binds them, not on list order.
     */
    private String GRUPO = null;

    /**
     * Created on the first tap in the click handler, not in the constructor.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Keeps the list and context as given; nothing is loaded until RecyclerView calls the bind
     * methods.
     */
    public AdapterMultiGames(ArrayList<ModelRecyclerMultiGames> item, Context context){
        this.item = item;
        this.context = context;

    }

    @Override
    public AdapterMultiGames.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // attachToRoot is false because RecyclerView attaches the card itself; passing the parent
        // still lets the layout's own params be used.
        View view = LayoutInflater.from(context).inflate(R.layout.view_list,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position){

        if(FAVORITE != null) {

            // An unset key yields the empty default, which still passes the null check on the next
            // bind.
            FAVORITE = context.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("favorite_team_mlb", "");

        }

        if(FAVORITELOCAL !=  null)
            FAVORITELOCAL = context.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("favorite_team_lidom", "");


        // Everything below reads from this one model; position must be valid for the list at bind
        // time.
        ModelRecyclerMultiGames modelRecyclerGames = item.get(position);

        //Primero cargamos la cabecera
        String GameDate = modelRecyclerGames.getGameDate();

        Log.v("Hora juego original", GameDate);

        String ligaId = modelRecyclerGames.getLiga();

        Log.v("LIGA DEL JUEGO", ligaId);

        // Nombre de la liga a partir de su id
        String ligaNombre = parseLiga(ligaId);
        // parseLiga returns the raw id for leagues it does not know, and the literal text "null"
        // is excluded here so it is never stored in GRUPO.
        if(ligaNombre != null) {
            if (!ligaNombre.equals("null") && modelRecyclerGames.getIsHeaderGroup()) {
                if (GRUPO != null && GRUPO.equals(ligaNombre)) {

                    if (!GRUPO.equals(ligaNombre)) {

                        GRUPO = ligaNombre;
                        holder.tituloGrupo.setText(ligaNombre);

                    }
                } else {
                    GRUPO = ligaNombre;

                    holder.tituloGrupo.setText(GRUPO);
                }
            }
        }
        // For header rows the title is written here from ligaNombre whatever the block above did,
        // and non-header rows collapse the header with GONE so a recycled card never keeps a
        // previous header.
        if(modelRecyclerGames.getIsHeaderGroup()){
            holder.topeGrupo.setVisibility(View.VISIBLE);
            holder.tituloGrupo.setText(ligaNombre);

        }else {
            holder.topeGrupo.setVisibility(View.GONE);
        }

        // The stored time is read as UTC and formatted by dateFormatter in the device's default
        // zone; for example 01:00:00 UTC becomes 21:00:00 of the previous day on a device at
        // UTC-4, which is what makes the day-offset marker below necessary.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date fechaJuegoUtc = null;
        try {
            // If parsing fails, fechaJuegoUtc stays null and the format call below receives it.
            fechaJuegoUtc = formatter.parse(GameDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String localDate = dateFormatter.format(fechaJuegoUtc);

        // DIA is read from the fragment as text in dd/MM/yy form; any other form makes the parse
        // below throw and the bind fail.
        String diaCabecera = "" + JsonMultiGamesFragment.DIA;

        Log.v("DIA CABECERA",diaCabecera);

        // CONVERTIMOS DIA CABECERA EN fch. y formato std.
        SimpleDateFormat fRaw = new SimpleDateFormat("dd/MM/yy");
        Date diaCabeceraDate = null;
        try {
            diaCabeceraDate = fRaw.parse(diaCabecera);
        }catch(ParseException e){
            throw new RuntimeException(e);
        }
        // Reformatting to yyyy-MM-dd gives the same fixed-width text as diaJuegoLocal, so a plain
        // string comparison orders the two days correctly.
        fRaw.applyPattern("yyyy-MM-dd");
        String diaCabeceraIso = fRaw.format(diaCabeceraDate);
        android.util.Log.v("Nueva fecha limpia","" + diaCabeceraIso);

        android.util.Log.v("Hora Juego Local","" + localDate);

        // Both day strings must parse with yyyy-MM-dd, otherwise the bind throws a
        // RuntimeException.
        String diaJuegoUtc =  Utilidades.parseDay(GameDate);
        String diaJuegoLocal =  Utilidades.parseDay(localDate);
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");

        Date diaJuegoUtcDate = null;
        Date diaJuegoLocalDate = null;
        try { diaJuegoUtcDate = dayFormat.parse(diaJuegoUtc); }catch(ParseException e){ throw new RuntimeException(e);   }
        try { diaJuegoLocalDate = dayFormat.parse(diaJuegoLocal); }catch(ParseException e){ throw new RuntimeException(e); }


        // compareTo returns the difference of the first differing characters, so only its sign is
        // used: a header day ending in 10 against a game day ending in 09 gives 1, meaning the
        // game falls on the local day before the header.
        int result = diaCabeceraIso.compareTo(diaJuegoLocal);
        System.out.println("result: "+ result);

        Log.v("Fecha Igual", diaCabeceraIso+"<>"+diaJuegoLocal);

        String fechaStr = "";

        // Equal days leave fechaStr empty, so no marker follows the hour.
        if(result > 0)
            // encontrar los juegos del dia anterior.
            fechaStr = "-1D";

        if(result < 0)
            fechaStr = "+1D";


        // The result is 12-hour clock text, for example 19:05:00 becomes 7:05 PM with an English
        // default locale.
        String hora = parseDate(localDate);

        // A time such as 7:33 PM is replaced by N/A before it is shown.
        if(parseNotDefined(hora)){
            hora = "N/A";
        }



        //Ahora pintamos los records
        // A score of -1 (not started) shows 0, never the score of the game bound before.
        marcadorVisita = 0;
        marcadorLocal = 0;
        if(modelRecyclerGames.getAwayScore() > -1)
             marcadorVisita = modelRecyclerGames.getAwayScore();

        if(modelRecyclerGames.getHomeScore() > -1)
            marcadorLocal = modelRecyclerGames.getHomeScore();

        // Html.fromHtml later renders this snippet as a colored up or down arrow after the inning
        // number.
        if(modelRecyclerGames.getArriba()){
            indicadorArriba = "<font color='#ec407a'><b> &#9650;</b></font>";
        }else{
            indicadorArriba = "<font color='#ff8f00'><b> &#9660;</b></font>";
        }


        // CONTROL DE BASES
        // A weather animation still loading for the game this card showed before must not
        // replace the bases.
        Glide.with(context).clear(holder.bases);
        // Values 0 to 7 each select one drawable; any other value sets nothing, and the view keeps
        // what the clear above left.
        devuelveBase(modelRecyclerGames.getBases(), holder);

        holder.awayName.setVisibility(View.GONE);
        holder.homeName.setVisibility(View.GONE);

        holder.awayName.setText(modelRecyclerGames.getAwayName());
        holder.awayName.setVisibility(View.VISIBLE);

        holder.homeName.setText(modelRecyclerGames.getHomeName());
        holder.homeName.setVisibility(View.VISIBLE);

        holder.scoreAway.setText(String.valueOf(marcadorVisita));
        holder.scoreHome.setText(String.valueOf(marcadorLocal));


        // Set before the status blocks so that the postponed block can build on it and the
        // third-out case can fall back to it when there is no due-up text.
        holder.bottomLine.setText(modelRecyclerGames.getBottomLine());

        
        // Recycled cards keep whatever the previous game set, so the badge, outs line, padding and
        // score colors are put back to defaults here; each status block below only changes what it
        // needs.
        holder.badget.setVisibility(View.GONE);

        holder.linea3.setVisibility(View.INVISIBLE);
        holder.bases.setPadding(0,0,0,0);

        holder.scoreAway.setTextColor(Color.parseColor("#000000"));
        holder.scoreHome.setTextColor(Color.parseColor("#000000"));


        // Consulta equipo preferido MLB y en LIDOM
        if(modelRecyclerGames.getInternalIdAway().equals(FAVORITE) || modelRecyclerGames.getAbrAway().equals(FAVORITELOCAL)){
            Glide.with(context).load(R.raw.starfilled).into(holder.favoriteIsAway);
            holder.favoriteIsAway.setVisibility(View.VISIBLE);
        }else{ holder.favoriteIsAway.setVisibility(View.GONE); }

        if(modelRecyclerGames.getInternalIdHome().equals(FAVORITE) || modelRecyclerGames.getAbrHome().equals(FAVORITELOCAL)){

            Glide.with(context).load(R.raw.starfilled).into(holder.favoriteIsHome);
            holder.favoriteIsHome.setVisibility(View.VISIBLE);
        }else{
            holder.favoriteIsHome.setVisibility(View.GONE);
        }

        // TIME Y FCH
        holder.gameDate.setText(Html.fromHtml(hora+"<font color='#e65100'><b>"+fechaStr+"</b></font>"));

        // Records arrive as the literal text "null" when absent, and both hide if either is that
        // text. A Java null (the fragment's value when the response is not a series) passes this
        // check, so both records are shown, a null one as empty text.
        if(!"null".equals(modelRecyclerGames.getHomeRecord()) && !"null".equals(modelRecyclerGames.getAwayRecord())) {
            holder.awayRecord.setText(modelRecyclerGames.getAwayRecord());
            holder.homeRecord.setText(modelRecyclerGames.getHomeRecord());
            holder.awayRecord.setVisibility(View.VISIBLE);
            holder.homeRecord.setVisibility(View.VISIBLE);
        }else{
            holder.awayRecord.setVisibility(View.INVISIBLE);
            holder.homeRecord.setVisibility(View.INVISIBLE);


        }

        // LOGOS VISIBLES
        if(!modelRecyclerGames.getShowImages() && ligaNombre.equals("MLB")){
            holder.imgAwayUrl.setVisibility(View.GONE);
            holder.imgHomeurl.setVisibility(View.GONE);

            holder.imgAway.setVisibility(View.VISIBLE);
            holder.imgHome.setVisibility(View.VISIBLE);

        }else{

            // PICASSO LOADER
            holder.imgAwayUrl.setVisibility(View.VISIBLE);
            holder.imgHomeurl.setVisibility(View.VISIBLE);

            holder.imgAway.setVisibility(View.GONE);
            holder.imgHome.setVisibility(View.GONE);

            Log.v("Picasso Loading",modelRecyclerGames.getImgHome());
            Picasso.get().load(modelRecyclerGames.getImgHome()).placeholder(R.drawable.placeholder).fit().centerCrop().into(holder.imgHomeurl);

            Log.v("Picasso Loading",modelRecyclerGames.getImgAway());
            Picasso.get().load(modelRecyclerGames.getImgAway()).placeholder(R.drawable.placeholder).fit().centerCrop().into(holder.imgAwayUrl);
        }






        // VISUALIZACION GAME OVER
        Regex = "Completed Early.*";
        Boolean completedEarly = findPattern(Regex,modelRecyclerGames.getStatus());

        if(modelRecyclerGames.getStatus().matches("Game Over|Final.*") || completedEarly) {                                     // PARTIDO TERMINADO
            holder.scoreAway.setTextColor(Color.parseColor("#000000"));
            holder.scoreHome.setTextColor(Color.parseColor("#000000"));
            // The losing side is dimmed; a tie leaves both scores black.
            if (modelRecyclerGames.getAwayScore() > modelRecyclerGames.getHomeScore())
                holder.scoreHome.setTextColor(ContextCompat.getColor(context, R.color.dim_gray));
            if (modelRecyclerGames.getAwayScore() < modelRecyclerGames.getHomeScore())
                holder.scoreAway.setTextColor(ContextCompat.getColor(context, R.color.dim_gray));


            holder.pitcher1.setVisibility(View.GONE);
            holder.pitcher2.setVisibility(View.GONE);
            holder.pitcher3.setVisibility(View.GONE);

            holder.scoreAway.setVisibility(View.VISIBLE);
            holder.scoreHome.setVisibility(View.VISIBLE);

            holder.gameDate.setVisibility(View.VISIBLE);
            holder.gameDate.setText("Final");

            // MOSTRAMOS ARRIBA/ABAJO
            holder.gameStatus.setText(Html.fromHtml("" + modelRecyclerGames.getInning() + " "+indicadorArriba));

            holder.bases.setVisibility(View.GONE);
            holder.linea3.setVisibility(View.GONE);
            holder.bottomLine.setVisibility(View.VISIBLE);

            // Without a save pitcher the winning and losing lines show only when both names are
            // present; otherwise the bottom line stays. With a save pitcher all three names are
            // required before the bottom line is hidden.
            if (modelRecyclerGames.getPitcher3().isEmpty()) {

                if (!modelRecyclerGames.getPitcher1().isEmpty()) {

                    if(!modelRecyclerGames.getPitcher2().isEmpty()) {

                        holder.bottomLine.setVisibility(View.GONE);

                        holder.pitcher3.setVisibility(View.GONE);
                        holder.pitcher1.setText(context.getResources().getString(R.string.gana_inicial) + modelRecyclerGames.getPitcher1());
                        holder.pitcher2.setText(context.getResources().getString(R.string.pierde_inicial) + modelRecyclerGames.getPitcher2());

                        holder.pitcher1.setVisibility(View.VISIBLE);
                        holder.pitcher2.setVisibility(View.VISIBLE);

                    }

                }

            } else {

                if (!modelRecyclerGames.getPitcher1().isEmpty() && !modelRecyclerGames.pitcher2.isEmpty() && !modelRecyclerGames.pitcher3.isEmpty()) {

                    holder.bottomLine.setVisibility(View.GONE);

                    holder.pitcher3.setText("S:" + modelRecyclerGames.getPitcher3());
                    holder.pitcher1.setText(context.getResources().getString(R.string.gana_inicial) + modelRecyclerGames.getPitcher1());
                    holder.pitcher2.setText(context.getResources().getString(R.string.pierde_inicial) + modelRecyclerGames.getPitcher2());

                    holder.pitcher1.setVisibility(View.VISIBLE);
                    holder.pitcher2.setVisibility(View.VISIBLE);
                    holder.pitcher3.setVisibility(View.VISIBLE);
                }
            }

            // Mostrar los partidos por noHIt perfect
            if (modelRecyclerGames.getIsNoHit().equals("1")){
                holder.badget.setText("No Hit");
                holder.badget.setVisibility(View.VISIBLE);
            }
            if (modelRecyclerGames.getIsPerfect().equals("1")) {
                holder.badget.setText(context.getResources().getString(R.string.perfect_game));
                holder.badget.setVisibility(View.VISIBLE);
            }
        }



        // VISUALIZACION INCIAL y CALENTAMIENTO
        if(modelRecyclerGames.getStatus().trim().equals("Scheduled") || modelRecyclerGames.getStatus().trim().equals("Pre-Game") || modelRecyclerGames.getStatus().trim().equals("Preview")
                || modelRecyclerGames.getStatus().equals("Warmup") || modelRecyclerGames.getStatusAbstracto().trim().equals("Preview")) {   // SCHEDULE

            holder.scoreHome.setVisibility(View.INVISIBLE);
            holder.scoreAway.setVisibility(View.INVISIBLE);

            holder.bases.setVisibility(View.INVISIBLE);
            holder.separador1.setVisibility(View.VISIBLE);

            holder.gameDate.setVisibility(View.VISIBLE);
            holder.pitcher3.setVisibility(View.GONE);
            holder.gameStatus.setText("");

            // Probable starters are shown with each team's abbreviation as a prefix, or the bottom
            // line is shown when either name is missing.
            showAbridores(modelRecyclerGames.pitcher1,modelRecyclerGames.pitcher2,holder,modelRecyclerGames.abrAway,modelRecyclerGames.abrHome);

            // For warmup the badge takes the place of the time line.
            if(modelRecyclerGames.getStatus().equals("Warmup")){
                holder.gameDate.setVisibility(View.GONE);
                holder.badget.setText(context.getResources().getString(R.string.warmup));
                holder.badget.setVisibility(View.VISIBLE);
            }else{
                holder.gameDate.setVisibility(View.VISIBLE);
                holder.badget.setVisibility(View.GONE);
            }

        }

        // RAZON DE RETRASO
        Regex = "Delayed*.";
        if(findPattern(Regex,modelRecyclerGames.getStatus())) {
            holder.gameDate.setVisibility(View.GONE);
            holder.badget.setText(context.getResources().getString(R.string.delayed));
            holder.badget.setVisibility(View.VISIBLE);

            holder.scoreHome.setVisibility(View.VISIBLE);
            holder.scoreAway.setVisibility(View.VISIBLE);

            // Ocultamos bases
            holder.bases.setVisibility(View.GONE);


            // Before the first inning the starter lines are hidden; once play has begun, the
            // pitcher names are shown again with team prefixes.
            if(modelRecyclerGames.inning > 0) {
                showAbridores(modelRecyclerGames.getPitcher1(), modelRecyclerGames.getPitcher2(), holder,modelRecyclerGames.getAbrAway(),modelRecyclerGames.getAbrHome());
            }else{
                holder.pitcher1.setVisibility(View.GONE);
                holder.pitcher2.setVisibility(View.GONE);
                holder.pitcher3.setVisibility(View.GONE);
            }


            // Reasons of two characters or fewer are ignored. The translated text goes to the
            // status line, but imgRazones receives the raw reason because it matches the English
            // strings; passing the translated text would match nothing.
            if(modelRecyclerGames.getRazon().length() > 2) {
                String razon = modelRecyclerGames.getRazon();

                razon = filterRazon(razon);

                holder.gameStatus.setText(razon);
                holder.gameStatus.setVisibility(View.VISIBLE);

                imgRazones(modelRecyclerGames.getRazon(),holder);

            }else{
                holder.bases.setPadding(0,0,0,0);
            }
        }

        // PARTIDO POSPUESTO
        if(modelRecyclerGames.getStatus().matches("Postponed*.")) {

            holder.gameDate.setVisibility(View.GONE);
            holder.badget.setText(context.getResources().getString(R.string.postponed));
            holder.badget.setVisibility(View.VISIBLE);

            holder.bases.setVisibility(View.GONE);
            holder.pitcher1.setVisibility(View.GONE);
            holder.pitcher2.setVisibility(View.GONE);
            holder.pitcher3.setVisibility(View.GONE);

            holder.bottomLine.setVisibility(View.VISIBLE);

            holder.scoreAway.setVisibility(View.GONE);
            holder.scoreHome.setVisibility(View.GONE);

            if(modelRecyclerGames.getRazon().length() > 2) {
                String razon = modelRecyclerGames.getRazon();
                razon = filterRazon(razon);
                holder.gameStatus.setText(razon);
                holder.gameStatus.setVisibility(View.VISIBLE);

                imgRazones(modelRecyclerGames.getRazon(),holder);
            }else{
                holder.bases.setPadding(0,0,0,0);
            }

            // When the game has a new date, the bottom line set earlier is prefixed with the
            // new-date label.
            if(modelRecyclerGames.getIsPostponed()) {
                holder.bottomLine.setText(context.getResources().getString(R.string.new_date) + " " +modelRecyclerGames.getBottomLine());
            }

        }

        // PARTIDO SUSPENDIDO
        if(findPattern("Suspended*.|Cancelled*.",modelRecyclerGames.getStatus())) {

            holder.gameDate.setVisibility(View.GONE);

            holder.badget.setText(context.getResources().getString(R.string.suspended));
            holder.badget.setVisibility(View.VISIBLE);

            // ocultamos bases...
            holder.bases.setVisibility(View.GONE);
            holder.scoreHome.setVisibility(View.VISIBLE);
            holder.scoreAway.setVisibility(View.VISIBLE);

            holder.pitcher1.setVisibility(View.GONE);
            holder.pitcher2.setVisibility(View.GONE);
            holder.pitcher3.setVisibility(View.GONE);

            holder.bottomLine.setVisibility(View.VISIBLE);

            if(modelRecyclerGames.getRazon().length() > 2) {
                String razon = modelRecyclerGames.getRazon();

                razon = filterRazon(razon);
                holder.gameStatus.setText(razon);
                holder.gameStatus.setVisibility(View.VISIBLE);

                imgRazones(modelRecyclerGames.getRazon(),holder);

            }else{
                holder.bases.setPadding(0,0,0,0);
            }
        }

        // CONTROL Manager Challenges
        if(findPattern("Manager*.",modelRecyclerGames.getStatus())) {
            holder.gameDate.setVisibility(View.GONE);
            holder.badget.setText(context.getResources().getString(R.string.reto));
            holder.badget.setVisibility(View.VISIBLE);
        }

        // JUEGO EN PROGRESO
        if(modelRecyclerGames.getStatus().equals("In Progress")) {
            holder.gameStatus.setText(Html.fromHtml("" + modelRecyclerGames.getInning() + indicadorArriba));

            holder.pitcher1.setText(context.getResources().getString(R.string.lanza_abr) + " " + modelRecyclerGames.getLanza());
            holder.pitcher2.setText("B: " + modelRecyclerGames.getBatea());

            holder.bottomLine.setVisibility(View.GONE);

            holder.pitcher1.setVisibility(View.VISIBLE);
            holder.pitcher2.setVisibility(View.VISIBLE);
            holder.separador1.setVisibility(View.VISIBLE);

            holder.linea3.setVisibility(View.VISIBLE);

            holder.gameDate.setVisibility(View.INVISIBLE);

            holder.bases.setVisibility(View.VISIBLE);
            holder.scoreHome.setVisibility(View.VISIBLE);
            holder.scoreAway.setVisibility(View.VISIBLE);


            holder.pitcher3.setVisibility(View.GONE);
            // OCULTAMOS EL BADGET.
            holder.badget.setVisibility(View.GONE);

            // CONFIURAMOS OUTS
            String outText;
            // The singular form is used for 0 and 1, so zero outs reads "0 out".
            if(modelRecyclerGames.getOuts()>1){outText = "outs";}else{outText="out";}

            // At the third out the pitcher and batter lines give way to the bottom line, which
            // holds the due-up text when there is any and otherwise keeps the bottom line set
            // earlier.
            if (modelRecyclerGames.getOuts() == 3) {

                holder.pitcher1.setVisibility(View.GONE);
                holder.pitcher2.setVisibility(View.GONE);

                if (modelRecyclerGames.dueup.length() > 0) {
                    holder.bottomLine.setText(context.getResources().getString(R.string.dueup) + " " + modelRecyclerGames.getDueup());
                }
                holder.bottomLine.setVisibility(View.VISIBLE);

            }

            holder.linea3.setText(modelRecyclerGames.getOuts() + " " + outText);

            // Mostrar los partidos por noHIt perfect
            if (modelRecyclerGames.getIsNoHit().equals("1")) {
                holder.gameDate.setVisibility(View.GONE);
                holder.badget.setText("No Hit");
                holder.badget.setVisibility(View.VISIBLE);
            }
            if (modelRecyclerGames.getIsPerfect().equals("1")) {
                holder.gameDate.setVisibility(View.GONE);
                holder.badget.setText(context.getResources().getString(R.string.perfect_game));
                holder.badget.setVisibility(View.VISIBLE);
            }
            }



            // The logo glyph text and fonts are set on every bind, whatever the status, so a
            // recycled card always gets them.
            holder.imgAway.setText(modelRecyclerGames.getAwayLogo());
            holder.imgHome.setText(modelRecyclerGames.getHomeLogo());

            Typeface font  = Typeface.createFromAsset(context.getAssets(),"fonts/mlb.ttf");
            // fontRegular and fontRegular1 load the same asset file; one is used for the bottom
            // line and the other for both team names.
            Typeface fontRegular = Typeface.createFromAsset(context.getAssets(), "fonts/antenna_regular.ttf");
            Typeface fontRegular1 = Typeface.createFromAsset(context.getAssets(), "fonts/antenna_regular.ttf");
            Typeface fontBold = Typeface.createFromAsset(context.getAssets(), "fonts/antenna_bold.ttf");
            holder.imgHome.setTypeface(font);
            holder.imgAway.setTypeface(font);

            holder.bottomLine.setTypeface(fontRegular);
            holder.awayName.setTypeface(fontRegular1);
            holder.homeName.setTypeface(fontRegular1);
            holder.scoreAway.setTypeface(fontBold);
            holder.scoreHome.setTypeface(fontBold);

    }

    @Override
    public int getItemCount(){
        // Counts every model in the list, header rows included, since headers are drawn inside
        // game cards.
        return item.size();
    }

    /**
     * Only the hour and minute reach the h:mm a output. On a ParseException the error is printed
     * and null is returned.
     */
    public String parseDate( String strDate) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-mm-dd HH:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("h:mm a");
        Date date = null;
        String hora = null;

        try {
            date = inputFormat.parse(strDate);
            hora = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return hora;
    }

    // Una hora con minuto 33 indica que la hora del juego no esta definida
    private Boolean parseNotDefined(String strDate) {
        // Reads the h:mm a text built by parseDate and keeps only its minutes; on a ParseException
        // the result stays false.
        SimpleDateFormat inputFormat = new SimpleDateFormat("h:mm a");
        SimpleDateFormat outputFormat = new SimpleDateFormat("mm");
        Date date = null;
        String minutos = null;
        Boolean respuesta = false;

        try {
            date = inputFormat.parse(strDate);
            minutos = outputFormat.format(date);
            if(minutos.equals("33")){
                respuesta = true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return respuesta;
    }

    /**
     * Each value from 0 to 7 maps to its own bases drawable; the checks are independent ifs, so at
     * most one can match.
     */
    private void devuelveBase(int base, AdapterMultiGames.ViewHolder holder){
        if(base == 0){
            holder.bases.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_base0));
        }
        if(base == 1){
            holder.bases.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_base1));
        }
        if(base == 2){
            holder.bases.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_base2));
        }
        if(base == 3){
            holder.bases.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_base3));
        }
        if(base == 4){
            holder.bases.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_base4));
        }
        if(base == 5){
            holder.bases.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_base5));
        }
        if(base == 6){
            holder.bases.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_base6));
        }
        if(base == 7){
            holder.bases.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_base7));
        }
    }

    /**
     * Holds the card's views, looked up once per inflated card, and handles taps on both the card
     * view and the root view with one listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView fennoroTope, awayName, scoreAway, homeName, scoreHome, gameStatus, gameDate,bottomLine;
        private TextView gamePk;
        private TextView imgAway, imgHome;

        private ImageView bases;

        private TextView awayRecord, homeRecord;

        private TextView linea3,linea4;

        private TextView pitcher1;
        private TextView pitcher2;
        private TextView pitcher3;

        private View separador1;

        private TextView badget;

        private ImageView imgAwayUrl;
        private ImageView imgHomeurl;

        private ImageView favoriteIsAway;
        private ImageView favoriteIsHome;

        private View topeGrupo;
        private TextView tituloGrupo;

        /**
         * gamePk and linea3 are both found by R.id.line3, so they refer to the same view, and text
         * written to linea3 is the outs line.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            awayName = itemView.findViewById(R.id.away_name);
            scoreAway = itemView.findViewById(R.id.away_score);
            homeName = itemView.findViewById(R.id.home_name);
            scoreHome = itemView.findViewById(R.id.home_score);
            gameStatus = itemView.findViewById(R.id.line2);
            gameDate = itemView.findViewById(R.id.line1);
            itemView.setOnClickListener(this);

            CardView cardView = itemView.findViewById(R.id.card_view);
            cardView.setOnClickListener(this);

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

            topeGrupo = itemView.findViewById(R.id.titulo_grupo);
            tituloGrupo = itemView.findViewById(R.id.grupo_tope);
        }

        @Override
        public void onClick(View view) {

            final int  index = getBindingAdapterPosition();
            // No position while the list is being changed: the tap opens nothing.
            if (index == RecyclerView.NO_POSITION)
                return;
            // Tapping a card uses the model at the card's current position, so it opens the game
            // the card now shows.
            ModelRecyclerMultiGames modelRecyclerGames = item.get(index);
            int pkGameLive= modelRecyclerGames.gamePk;

            // The title passed to the detail screen is the two team abbreviations joined by " vs.
            // ".
            String titulo = modelRecyclerGames.abrAway + " vs. " + modelRecyclerGames.abrHome;

            // VERIFICA SI ESTA ACTIVO
            if(!modelRecyclerGames.clickable)
                return;

            else{
                // Primero capturamos el evento para analytics
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                // The same Bundle sent with the analytics event is then filled with the fragment
                // extras, so the "method" entry travels with the Intent too.
                Bundle bundle = new Bundle();
                bundle.putString("method", "test");
                mFirebaseAnalytics.logEvent("open_game", bundle);

                String[] datos = new String[1];


                    // The detail address is built from the game's pk, the app package name and the
                    // fragment's VALUES text, which is appended as given.
                    String urlGame = "https://www3.games-data.example/generic/detalle_juego.php?pk=" + pkGameLive + "&app=" + MainActivity.PACKAGE_NAME + JsonMultiGamesFragment.VALUES;

                    Log.v("Webview URL>", urlGame);

                    datos[0] = urlGame;

                    // Apuntamos a la maqueta del fragment

                    bundle.putStringArray(MainActivity.FRAGMENT_DATA, datos);
                    // HolderActivity reads these keys to create a WebviewFragment that loads
                    // datos[0] under the given title.
                    bundle.putSerializable(MainActivity.FRAGMENT_CLASS, WebviewFragment.class);
                    bundle.putString(MainActivity.FRAGMENT_PROVIDER, Provider.WEBVIEW);
                    bundle.putString("title", titulo);

                    bundle.putBoolean("hide_navigation", false);
                    bundle.putString("back", "false");

                    bundle.putBoolean("BANNER_CONFIG", true);



                    Intent intent;
                    intent = new Intent(context, HolderActivity.class);

                    intent.putExtras(bundle);
                    // FLAG_ACTIVITY_NEW_TASK is needed when the adapter's context is not an
                    // Activity, since Android requires it to start an activity from such a
                    // context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);



            }
        }

    }

    /**
     * The pattern is compiled on every call. find succeeds if any part of inputCad matches, unlike
     * String.matches, which needs the whole input to match.
     */
    private Boolean findPattern(String regex, String inputCad){

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(inputCad);
            if (matcher.find()) {
                return true;
            } else {
                return false;
            }

    }

    /**
     * Known English reasons map to localized strings by exact match; any other reason, including a
     * different case, is returned unchanged and shown as received.
     */
    private String filterRazon(String razon){

        if(razon.equals("Inclement Weather")){ razon = context.getResources().getString(R.string.r_inclement_weather); }

        else if(razon.equals("Snow")){ razon = context.getResources().getString(R.string.r_snow); }

        else if(razon.equals("Rain")){ razon = context.getResources().getString(R.string.rain); }

        else if(razon.equals("Wet Grounds")){ razon = context.getResources().getString(R.string.r_inclement_wet_grounds); }

        else if(razon.equals("Ceremony")){ razon = context.getResources().getString(R.string.r_inclement_ceremony); }

        else if(razon.equals("Cold")){ razon = context.getResources().getString(R.string.r_inclement_cold); }

        else if(razon.equals("Darkness")){ razon = context.getResources().getString(R.string.r_inclement_darkness); }

        else if(razon.equals("Power")){ razon = context.getResources().getString(R.string.r_inclement_power); }

        else if(razon.equals("COVID-19")){ razon = context.getResources().getString(R.string.r_inclement_covid); }

        return  razon;

    }

    /**
     * Both names must differ from the literal "null" and be longer than four characters, so a
     * five-letter name passes and a four-letter one does not. When they pass, each line is
     * prefixed with its team abbreviation and the bottom line is hidden; otherwise all three
     * pitcher lines are hidden and the bottom line is shown.
     */
    private void showAbridores(String Pitcher1, String Pitcher2, ViewHolder holder, String abreviaturaVisita, String abreviaturaLocal){
        if(!Pitcher1.equals("null") && !Pitcher2.equals("null") && Pitcher1.length()>4 && Pitcher2.length() > 4){
            holder.bottomLine.setVisibility(View.GONE);
            holder.pitcher3.setVisibility(View.GONE);

            holder.pitcher1.setText(abreviaturaVisita + " " + Pitcher1);
            holder.pitcher2.setText(abreviaturaLocal+ " " + Pitcher2);

            holder.pitcher1.setVisibility(View.VISIBLE);
            holder.pitcher2.setVisibility(View.VISIBLE);

        }else{
            holder.pitcher1.setVisibility(View.GONE);
            holder.pitcher2.setVisibility(View.GONE);
            holder.pitcher3.setVisibility(View.GONE);

            holder.bottomLine.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Loads a reason animation into the bases view, with padding per reason, and hides the outs
     * line. Darkness and Power load the same resource. Any other reason leaves the bases view as
     * the calling block set it, and the clear at the top of the next bind stops a load still
     * running.
     */
    private void imgRazones(String razon, ViewHolder holder){
        if(razon.equals("Rain")){
            Glide.with(context).load(R.raw.rain).into(holder.bases);

            holder.bases.setPadding(4,4,4,4);
            holder.linea3.setVisibility(View.GONE);
            holder.bases.setVisibility(View.VISIBLE);
        }

        if(razon.equals("Snow")){
            Glide.with(context).load(R.raw.snow).into(holder.bases);
            holder.bases.setPadding(4,4,4,4);
            holder.linea3.setVisibility(View.GONE);
            holder.bases.setVisibility(View.VISIBLE);

        }
        if(razon.equals("Darkness")){
            Glide.with(context).load(R.raw.power).into(holder.bases);
            holder.bases.setPadding(10,16,10,16);
            holder.linea3.setVisibility(View.GONE);
            holder.bases.setVisibility(View.VISIBLE);
        }
        if(razon.equals("Ceremony")){
            Glide.with(context).load(R.raw.ceremony).into(holder.bases);
            holder.bases.setPadding(6,6,6,6);
            holder.linea3.setVisibility(View.GONE);
            holder.bases.setVisibility(View.VISIBLE);
        }
        if(razon.equals("Power")){
            Glide.with(context).load(R.raw.power).into(holder.bases);
            holder.bases.setPadding(4,4,4,4);
            holder.linea3.setVisibility(View.GONE);
            holder.bases.setVisibility(View.VISIBLE);
        }
        if(razon.equals("Cold")){
            Glide.with(context).load(R.raw.cold).into(holder.bases);
            holder.bases.setPadding(8,8,8,8);
            holder.linea3.setVisibility(View.GONE);
            holder.bases.setVisibility(View.VISIBLE);
        }
        if(razon.equals("Inclement Weather")){
            Glide.with(context).load(R.raw.inclement).into(holder.bases);
            holder.bases.setPadding(8,8,8,8);
            holder.linea3.setVisibility(View.GONE);
            holder.bases.setVisibility(View.VISIBLE);
        }
        if(razon.equals("COVID-19")){
            Glide.with(context).load(R.raw.virus).into(holder.bases);
                holder.bases.setPadding(8, 8, 8, 8);
            holder.linea3.setVisibility(View.GONE);
            holder.bases.setVisibility(View.VISIBLE);
        }
        if(razon.equals("Wet Grounds")){
            Glide.with(context).load(R.raw.wet_grounds).into(holder.bases);
            holder.bases.setPadding(8,8,8,8);
            holder.linea3.setVisibility(View.GONE);
            holder.bases.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Known league ids map to short names, and any other id is returned unchanged, so the header
     * shows the raw id for leagues not listed.
     */
    private String parseLiga(String liga){
        if(liga.equals("131")){ liga = "LIDOM";}
        if(liga.equals("132")){ liga = "LMP";}
        if(liga.equals("133")){ liga = "LBPRC";}
        if(liga.equals("135")){ liga = "LVBP";}
        if(liga.equals("162")){ liga = "CS";}
        if(liga.equals("160")){ liga = "WBC"; }
        if(liga.equals("159")){ liga = "WBCQ"; }
        return liga;
    }
}
