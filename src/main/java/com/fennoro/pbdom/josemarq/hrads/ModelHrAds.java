/*
 * Holds one list row as ten strings and one int, set once by the constructor and read through
 * getters; the fragment puts these rows into the same list as the banner AdView objects it gives
 * the adapter.
 */
package com.fennoro.pbdom.josemarq.hrads;

class ModelHrAds {

    String nombre;
    String date;
    String avg;
    String inning;
    String distancia;
    String score;
    String heb;
    /**
     * Filled from each entry's gamePk through optInt, so it is 0 when that key is absent.
     */
    int pk;
    String hoy;
    String temporada;
    String equipo;


    /**
     * Parameters are positional: avg comes third, inning fourth and pk eighth, so callers must
     * match this order.
     */
    public ModelHrAds(String nombre, String date, String avg, String inning, String distancia, String score, String heb, int pk, String hoy, String temporada, String equipo) {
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
        this.equipo = equipo;

    }


    public String getNombre() {
        return nombre;
    }

    public String getDate() {
        return date;
    }

    public String getAvg() {
        return avg;
    }

    public String getDistancia() {
        return distancia;
    }

    public String getScore() { return score; }

    public String getHeb() { return heb; }

    public String getInning() {
        return inning;
    }

    public int getPk() {
        return pk;
    }

    public String getHoy() {
        return hoy;
    }

    public String getTemporada() {
        return temporada;
    }

    public String getEquipo() {return equipo; }

}
