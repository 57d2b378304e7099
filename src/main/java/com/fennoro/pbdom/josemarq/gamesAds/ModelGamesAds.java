/*
 * Holds the data for one game in fields that the constructor fills all at once and that getters
 * only read, with no setters and no checks on any value. Most values are kept as the text or
 * numbers passed in, including the yes/no flags isPerfect and isNoHit, which are Strings. Four
 * flags (arriba, showImages, clickable, isPostponed) are stored as Boolean objects but read back
 * as primitive boolean.
 */
package com.fennoro.pbdom.josemarq.gamesAds;

class ModelGamesAds {
    String awayName; // Texto
    /**
     * Declared as Integer while homeScore is int; the constructor takes an int, so the field is
     * always filled, and getAwayScore unboxes it back to int.
     */
    Integer awayScore;
    String homeName; // Texto
    int homeScore;
    String gameStatus; // Texto
    String gameDate; // Fecha
    int gamePk; // ID
    String bottomLine;

    String awayLogo;
    String homeLogo;

    // Bases y corredores
    int bases;
    // Outs
    int outs;

    // Conteo
    String balls;
    String strikes;

    String razon;
    /**
     * Kept as text, not as a boolean, so callers compare the String themselves.
     */
    String isPerfect;
    String isNoHit;

    // Inning
    int inning;

    // True: ^
    // False: v
    Boolean arriba;

    // Series
    String serie;

    //Pitchers Ids
    String pitcher1;
    String pitcher2;
    String pitcher3;

    // Numero Jugador lanza 1 derecha 2 izquierda
    String lanza;
    // Numero Jugador batea 1 derecha 2 izquierda
    String batea;

    String dueup; // Proximos Bateadores

    // Records Temporada
    String awayRecord;
    String homeRecord;

    String abrAway;
    String abrHome;
    String statusAbstracto; // En juego Preview Final

    String imgAway;
    String imgHome;

    /**
     * These Boolean fields, like arriba, are unboxed by their getters, so constructing the model
     * with null for one of them makes its getter throw NullPointerException.
     */
    Boolean showImages;
    Boolean clickable;

    String internalIdHome;
    String internalIdAway;

    Boolean isPostponed;


    /**
     * Every argument is copied into the field of the same name with no conversion. Note the order
     * near the end: internalIdAway comes before internalIdHome here, the reverse of the field
     * order, so callers must pass the away id first.
     */
    public ModelGamesAds(String awayName, int awayScore, String homeName, int homeScore, String gameStatus, String gameDate, int gamePk
            , String bottomLine, String awayLogo, String homeLogo, int bases, int outs, String balls
            , String strikes, String razon, String isPerfect, String isNoHit, int inning, Boolean arriba
            , String serie, String pitcher1, String pitcher2, String pitcher3
            , String lanza, String batea, String dueup
            , String awayRecord, String homeRecord, String abrAway, String abrHome, String statusAbstracto
            , String imgAway, String imgHome, String internalIdAway, String internalIdHome, Boolean showImages, Boolean clickable, Boolean isPostponed) {

        this.awayName = awayName;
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
    }

    // Getters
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
     * Returns gameStatus, not statusAbstracto; the two are separate values set independently by
     * the constructor.
     */
    public String getStatus() {

        return gameStatus;
    }

    public String getGameDate() {
        return gameDate;
    }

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
     * Auto-unboxing: throws NullPointerException if arriba was constructed as null.
     */
    public boolean getArriba() {
        return arriba;
    }

    public String getSerie() {
        return serie;
    }

    public String getPitcher1() {
        return pitcher1;
    }

    public String getPitcher2() {
        return pitcher2;
    }

    public String getPitcher3() {
        return pitcher3;
    }

    public String getLanza() {
        return lanza;
    }

    public String getBatea() {
        return batea;
    }

    public String getDueup() {
        return dueup;
    }

    public String getAwayRecord() {
        return awayRecord;
    }

    public String getHomeRecord() {
        return homeRecord;
    }

    public String getAbrAway() {
        return abrAway;
    }

    public String getAbrHome() {
        return abrHome;
    }

    public String getStatusAbstracto() {
        return statusAbstracto;
    }

    public String getImgAway() {
        return imgAway;
    }

    public String getImgHome() {
        return imgHome;
    }

    /**
     * Same unboxing rule as getArriba: a null showImages throws here.
     */
    public boolean getShowImages() {
        return showImages;
    }

    public String getInternalIdHome() {
        return internalIdHome;
    }

    public String getInternalIdAway() {
        return internalIdAway;
    }

    public boolean getClickable() {
        return clickable;
    }

    public boolean getIsPostponed() {
        return isPostponed;
    }

}
