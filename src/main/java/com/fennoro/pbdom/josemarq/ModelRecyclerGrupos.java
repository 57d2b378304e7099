/*
 * Holds one entry of a grouped list: six text values and an isHeaderGroup flag, set once by the
 * constructor in the same order as the fields and read back through getters without conversion.
 */
package com.fennoro.pbdom.josemarq;

public class ModelRecyclerGrupos {
    String nombre, equipo, grupo, comentario, bandera, link;
    Boolean isHeaderGroup;

    public ModelRecyclerGrupos(String nombre, String equipo, String grupo, String comentario, String bandera, String link, Boolean isHeaderGroup){
        this.nombre = nombre;
        this.equipo = equipo;
        this.grupo = grupo;
        this.comentario = comentario;
        this.bandera = bandera;
        this.link = link;
        this.isHeaderGroup = isHeaderGroup;
    }

    public String getNombre(){
        return nombre;
    }

    public String getEquipo(){
        return equipo;
    }

    public String getGrupo(){
        return grupo;
    }

    public String getComentario(){
        return comentario;
    }

    public String getBandera(){
        return bandera;
    }

    public String getLink(){
        return link;
    }

    /**
     * Unboxes isHeaderGroup, so a null constructor argument throws NullPointerException here.
     */
    public boolean getIsHeaderGroup() { return isHeaderGroup; }

}
