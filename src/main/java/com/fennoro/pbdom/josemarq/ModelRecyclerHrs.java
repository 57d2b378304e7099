/*
 * Holds one entry made of nine text values and an int pk, set once by the constructor in field
 * order and returned unchanged by getters; no value is parsed or checked, so nulls pass straight
 * through to the caller.
 */
package com.fennoro.pbdom.josemarq;

public class ModelRecyclerHrs {
    String nombre;
    String date;
    String avg;
    /**
     * Stored as text, unlike the int inning of the game models, so callers get whatever string the
     * constructor received.
     */
    String inning;
    String distancia;
    String score;
    String heb;
    int pk;
    String hoy;
    String temporada;

    public ModelRecyclerHrs(String nombre, String date, String avg, String inning, String distancia, String score, String heb, int pk, String hoy, String temporada) {
        this.nombre = nombre;
        this.date = date;
        this.avg = avg;
        this.inning = inning;
        this.distancia = distancia;
        this.score = score;
        this.heb = heb;
        this.pk = pk;
        this.hoy = hoy;
        this.temporada = temporada;
    }

    public String getNombre(){
        return nombre;
    }

    public String getDate(){
        return date;
    }

    public String getAvg(){
        return avg;
    }

    public String getDistancia() { return distancia; }

    public String getScore() { return score; }

    public String getHeb() { return heb; }

    public String getInning() { return inning; }

    public int getPk() { return pk; }

    public String getHoy() { return hoy; }

    public String getTemporada() { return temporada; }

}
