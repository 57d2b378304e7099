/*
 * Carries the display data for one game as a plain value object: team names, scores, status, count
 * and bases, pitchers, logos, records, broadcast and odds text, and several display flags. Every
 * value except one comes in through the single constructor and is read back through getters that
 * return the field as stored or unbox it. The exception is showLinescore, which is copied from a
 * static field of JsonGamesFragment when the object is built, so that static must hold the wanted
 * value before construction. Fields have package access and there are no setters, so outside this
 * package an instance cannot change after construction.
 */
package com.fennoro.pbdom.josemarq;

public class ModelRecyclerGames {
    String awayName;
    /**
     * The field is boxed but the constructor takes an int, so it is never null when set through
     * the constructor; getAwayScore unboxes it back to int.
     */
    Integer awayScore;
    String homeName;
    int homeScore;
    String gameStatus;
    String gameDate;
    int gamePk;
    int gameId;
    String bottomLine;
    String awayLogo;
    String homeLogo;
    int bases;
    int outs;
    /**
     * balls and strikes are stored as text while bases and outs are ints, so any formatting of the
     * count is left to whoever reads them.
     */
    String balls;
    String strikes;
    String razon;
    String isPerfect;
    String isNoHit;
    int inning;
    /**
     * Each Boolean field that has a boolean getter (this one, showImages, clickable, isPostponed)
     * is unboxed when read, so passing null to the constructor makes that getter throw
     * NullPointerException.
     */
    Boolean arriba;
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
    String imgAway;
    String imgHome;
    Boolean showImages;
    Boolean clickable;
    String internalIdHome;
    String internalIdAway;
    String doubleHeader;
    int gameNbr;
    Boolean isPostponed;
    String linescoreHtml;
    /**
     * There is no constructor parameter for this field; it is filled from a static at
     * construction, so instances built before and after a change to that static can hold different
     * values.
     */
    Boolean showLinescore;
    int scheduledInnings;
    String tv;
    String odd_line;
    String odd_underline;

    /**
     * Parameter order does not follow field order: internalIdAway comes before internalIdHome, and
     * odd_line, odd_underline and tv sit between the ids and showImages, so callers must follow
     * this signature position by position. Swapping two adjacent String arguments still compiles
     * and stores each value in the other's field; for example, passing the home id first puts it
     * in internalIdAway.
     */
    public ModelRecyclerGames(String awayName, int awayScore, String homeName, int homeScore, String gameStatus, String gameDate, int gamePk, int gameId, String bottomLine, String awayLogo, String homeLogo, int bases, int outs, String balls, String strikes, String razon, String isPerfect, String isNoHit, int inning, Boolean arriba, String serie, String pitcher1, String pitcher2, String pitcher3, String lanza, String batea, String dueup, String awayRecord, String homeRecord, String abrAway, String abrHome, String statusAbstracto, String imgAway, String imgHome, String internalIdAway, String internalIdHome, String odd_line, String odd_underline, String tv, Boolean showImages, Boolean clickable, String doubleHeader, int gameNbr, String linescoreHtml, int scheduledInnings, Boolean isPostponed) {
        this.awayName = awayName;
        // The int argument is autoboxed into the Integer field here.
        this.awayScore = awayScore;
        this.homeName = homeName;
        this.homeScore = homeScore;
        this.gameStatus = gameStatus;
        this.gameDate = gameDate;
        this.gamePk = gamePk;
        this.gameId = gameId;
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
        this.doubleHeader = doubleHeader;
        this.gameNbr = gameNbr;
        this.isPostponed = isPostponed;
        this.linescoreHtml = linescoreHtml;
        // The reply's showLinescore, which the games screens read before they build the rows.
        this.showLinescore = JsonGamesFragment.SHOWLINESCORE;
        this.scheduledInnings = scheduledInnings;
        this.tv = tv;
        this.odd_line = odd_line;
        this.odd_underline = odd_underline;
    }

    public String getAwayName(){
        return awayName;
    }

    public int getAwayScore(){
        // Unboxes awayScore; since the constructor always stores an int, this only throws if
        // package code later sets the field to null.
        return awayScore;
    }

    public String getHomeName(){
        return homeName;
    }

    public int getHomeScore(){
        return homeScore;
    }

    public String getStatus(){
        return gameStatus;
    }

    public String getGameDate(){
        return gameDate;
    }

    public int getGamePk(){
        return gamePk;
    }

    public int getGameId(){
        return gameId;
    }

    public String getBottomLine(){
        return bottomLine;
    }

    public String getAwayLogo(){
        return awayLogo;
    }

    public String getHomeLogo(){
        return homeLogo;
    }

    public int getBases(){
        return bases;
    }

    public int getOuts(){
        return outs;
    }

    public String getBalls(){
        return balls;
    }

    public String getStrikes(){
        return strikes;
    }

    public String getRazon(){
        return razon;
    }

    public String getIsPerfect() { return isPerfect; }

    public String getIsNoHit() { return isNoHit; }

    public int getInning(){
        return inning;
    }

    public boolean getArriba(){
        // Unboxes arriba; a null here throws NullPointerException.
        return arriba;
    }

    public String getSerie(){
        return serie;
    }

    public String getPitcher1() { return pitcher1; }

    public String getPitcher2() { return pitcher2; }

    public String getPitcher3() { return pitcher3; }

    public String getLanza() { return lanza; }

    public String getBatea() { return batea; }

    public String getDueup(){
        return dueup;
    }

    public String getAwayRecord(){ return awayRecord; }

    public String getHomeRecord(){
        return homeRecord;
    }

    public String getAbrAway() { return abrAway; }

    public String getAbrHome() { return abrHome; }

    public String getStatusAbstracto(){ return statusAbstracto;}

    public String getImgAway(){
        return imgAway;
    }

    public String getImgHome(){
        return imgHome;
    }

    public boolean getShowImages() { return showImages; }

    public String getInternalIdHome(){
        return internalIdHome;
    }

    public String getInternalIdAway(){
        return internalIdAway;
    }

    public boolean getClickable() {
        return clickable;
    }

    public boolean getIsPostponed() {
        return isPostponed;
    }

    public String getDoubleHeader(){
        return doubleHeader;
    }

    public int getGameNbr(){
        return gameNbr;
    }

    public String getLinescoreHtml(){
        return linescoreHtml;
    }

    public String getTv(){
        return tv;
    }

    public String getOddLine(){
        return odd_line;
    }

    public String getOddUnderline(){
        return odd_underline;
    }

    /**
     * Unlike the other flag getters, this returns the boxed Boolean, so a null field reaches the
     * caller as null instead of throwing.
     */
    public Boolean getShowLinescore() {
        return showLinescore;
    }

    public int getScheduledInnings(){
        return scheduledInnings;
    }



}
