/*
 * Holds the data of one game row in plain fields, which the constructor sets once and nothing here
 * changes afterward. AdapterDefinedCalenderAds reads the model through getters when it binds a
 * row. When a row is tapped, it reads gamePk, abrAway, abrHome and clickable directly from the
 * fields. The Boolean fields are unboxed by their getters, so every one the adapter reads must
 * have been passed as non-null.
 */
package com.fennoro.pbdom.josemarq.definedCalendar;

class ModelDefinedCalenderAds {
    String awayName;
    /**
     * Declared as Integer while homeScore is int. The constructor takes an int for it, so it is
     * never null here, and getAwayScore unboxes it.
     */
    Integer awayScore;
    String homeName;
    int homeScore;
    /**
     * The adapter shows scores only when this status is exactly Game Over, starts with Final or
     * contains Completed Early. It must not be null, since the adapter calls matches on it.
     */
    String gameStatus;
    /**
     * Must be yyyy-MM-dd HH:mm:ss in UTC for the adapter to show a local time. A value of null, or
     * the text "null", hides the group header.
     */
    String gameDate;
    String bottomLine;
    String serie;
    String pitcher1;
    String pitcher2;
    String pitcher3;
    String lanza;
    String batea;
    String dueup;
    String awayRecord;
    String homeRecord;
    String abrAway;
    String abrHome;
    String statusAbstracto;
    /**
     * Image URLs that Picasso loads when showImages is true.
     */
    String imgAway;
    String imgHome;
    /**
     * Text that the adapter draws with a bundled font when showImages is false.
     */
    String awayLogo;
    String homeLogo;
    /**
     * Sent as the pk value of the game detail URL opened on tap.
     */
    int gamePk;
    int inning;
    int outs;
    String balls;
    String strikes;
    int bases;
    /**
     * Each Boolean flag here is returned as a primitive boolean by its getter. A null flag
     * therefore throws NullPointerException when it is read.
     */
    Boolean showImages;
    Boolean arriba;
    /**
     * Read directly in onClick; false makes the row ignore taps.
     */
    Boolean clickable;

    String isPerfect;
    String isNoHit;

    String razon;
    String internalIdHome;
    String internalIdAway;
    Boolean isPostponed;
    /**
     * True makes the adapter show the date header above this row, using fechaInicioGrupo.
     */
    Boolean isHeaderGroup;
    /**
     * The adapter expects dd/MM/yy. Text that does not parse leaves the group title empty and
     * gives no day-shift tag; the bind goes on.
     */
    String fechaInicioGrupo;
    Boolean showSeries;
    /**
     * The adapter shows description when showDescription is set, and falls back to mensaje when
     * showMessage is set. Either one must have more than two characters and not be the text
     * "null".
     */
    String description;
    String mensaje;
    Boolean showDescription;
    Boolean showMessage;


    /**
     * Stores each argument without any checks. The parameter order differs from the field order,
     * and many adjacent parameters share a type, so callers must match positions exactly. A swap
     * would compile and go unnoticed.
     */
    public ModelDefinedCalenderAds(
            String awayName,
            int awayScore,
            String homeName,
            int homeScore,
            String gameStatus,
            String gameDate,
            int gamePk,
            String bottomLine,
            String awayLogo,
            String homeLogo,
            int bases,
            int outs,
            String balls,
            String strikes,
            String razon,
            String isPerfect,
            String isNoHit,
            int inning,
            Boolean arriba,
            String serie,
            String pitcher1,
            String pitcher2,
            String pitcher3,
            String lanza,
            String batea,
            String dueup,
            String awayRecord,
            String homeRecord,
            String abrAway,
            String abrHome,
            String statusAbstracto,
            String imgAway,
            String imgHome,
            String internalIdAway,
            String internalIdHome,
            Boolean showImages,
            Boolean clickable,
            Boolean isPostponed,
            Boolean isHeaderGroup,
            String fechaInicioGrupo,
            String description,
            String mensaje,
            Boolean showSeries,
            Boolean showDescription,
            Boolean showMessage
    ) {
        this.awayName = awayName;
        // The int argument is autoboxed into the Integer field.
        this.awayScore = awayScore;
        this.homeName = homeName;
        this.homeScore = homeScore;
        this.gameStatus = gameStatus;
        this.gameDate = gameDate;
        this.gamePk = gamePk;
        this.bottomLine = bottomLine;
        this.awayLogo = awayLogo;
        this.homeLogo = homeLogo;
        this.bases = bases;
        this.outs = outs;
        this.balls = balls;
        this.strikes = strikes;
        this.razon = razon;
        this.isPerfect = isPerfect;
        this.isNoHit = isNoHit;
        this.inning = inning;
        this.arriba = arriba;
        this.serie = serie;
        this.pitcher1 = pitcher1;
        this.pitcher2 = pitcher2;
        this.pitcher3 = pitcher3;
        this.lanza = lanza;
        this.batea = batea;
        this.dueup = dueup;
        this.awayRecord = awayRecord;
        this.homeRecord = homeRecord;
        this.abrAway = abrAway;
        this.abrHome = abrHome;
        this.statusAbstracto = statusAbstracto;
        this.imgAway = imgAway;
        this.imgHome = imgHome;
        this.showImages = showImages;
        this.clickable = clickable;
        this.internalIdHome = internalIdHome;
        this.internalIdAway = internalIdAway;
        this.isPostponed = isPostponed;
        this.isHeaderGroup = isHeaderGroup;
        this.fechaInicioGrupo = fechaInicioGrupo;
        this.description = description;
        this.mensaje = mensaje;
        this.showDescription = showDescription;
        this.showMessage = showMessage;
        this.showSeries = showSeries;
    }

    public String getAwayName() {
        return awayName;
    }

    public int getAwayScore() {
        return awayScore;
    }

    public String getHomeName() {
        return homeName;
    }


    public int getHomeScore() {
        return homeScore;
    }

    /**
     * Returns gameStatus, the text the adapter tests to decide whether scores are shown.
     */
    public String getStatus() {
        return gameStatus;
    }

    public String getGameDate() { return gameDate; }

    public int getGamePk() {
        return gamePk;
    }

    public String getBottomLine() {
        return bottomLine;
    }

    public String getAwayLogo() {
        return awayLogo;
    }

    public String getHomeLogo() {
        return homeLogo;
    }

    public int getBases() {
        return bases;
    }

    public int getOuts() {
        return outs;
    }

    public String getBalls() {
        return balls;
    }

    public String getStrikes() {
        return strikes;
    }

    public String getRazon() {
        return razon;
    }

    public String getIsPerfect() {
        return isPerfect;
    }

    public String getIsNoHit() {
        return isNoHit;
    }


    public int getInning() {
        return inning;
    }

    /**
     * Unboxes arriba, so a null value passed to the constructor throws here.
     */
    public boolean getArriba() {
        return arriba;
    }

    public String getSerie() { return serie; }

    public String getPitcher1() { return pitcher1; }

    public String getPitcher2() { return pitcher2; }


    public String getPitcher3() { return pitcher3; }
    public String getLanza() { return lanza; }


    public String getBatea() { return batea; }

    public String getDueup() { return dueup; }

    public String getAwayRecord() { return awayRecord; }

    public String getHomeRecord() { return homeRecord; }

    public String getAbrAway() { return abrAway; }

    public String getAbrHome() { return abrHome; }

    public String getStatusAbstracto() { return statusAbstracto; }

    public String getImgAway() { return imgAway; }

    public String getImgHome() { return imgHome; }

    /**
     * Decides whether the adapter uses image URLs or font-glyph logos.
     */
    public boolean getShowImages() {return showImages;}
    public String getInternalIdHome() {return internalIdHome;}

    public String getInternalIdAway() {return internalIdAway;}

    /**
     * Unboxes clickable. onClick reads the field itself, without this getter.
     */
    public boolean getClickable() {return clickable;}

    public boolean getIsPostponed() {return isPostponed;}

    /**
     * Read by the adapter only together with a usable gameDate.
     */
    public boolean getIsHeaderGroup() {return isHeaderGroup;}

    public String getFechaInicioGrupo() { return fechaInicioGrupo; }
    public String getDescription() { return description; }
    public String getMensaje() { return mensaje; }
    public boolean getShowDescription() {return showDescription;}
    public boolean getShowMessage() {return showMessage;}
    public boolean getShowSeries() {return showSeries;}

}
