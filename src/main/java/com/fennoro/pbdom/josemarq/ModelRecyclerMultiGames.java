/*
 * Carries the display data for one game, repeating most fields of ModelRecyclerGames but leaving
 * out gameId, the line score, tv, odds, double-header, game-number and scheduled-innings data, and
 * adding a liga string and an isHeaderGroup flag. All values come through the one constructor;
 * unlike the single-game model, no static state is read. Getters return each field as stored,
 * unboxing the Boolean ones and the Integer away score. Fields have package access and there are
 * no setters.
 */
package com.fennoro.pbdom.josemarq;

public class ModelRecyclerMultiGames {
    /**
     * Fields are declared several to a line, but each is a separate package-access field;
     * awayScore is a boxed Integer while homeScore is a primitive int.
     */
    String awayName; Integer awayScore; String homeName; int homeScore; String gameStatus; String gameDate; int gamePk;
    String bottomLine; String awayLogo; String homeLogo; int bases; int outs; String balls; String strikes; String razon;
    String isPerfect; String isNoHit; int inning; Boolean arriba; String serie; String pitcher1; String pitcher2; String pitcher3;
    String lanza; String batea; String dueup; String awayRecord; String homeRecord; String abrAway; String abrHome; String statusAbstracto;
    String imgAway; String imgHome; Boolean showImages; Boolean clickable; String internalIdHome; String internalIdAway;
    /**
     * liga and isHeaderGroup are the only fields here that ModelRecyclerGames does not also have.
     */
    String liga; Boolean isHeaderGroup; Boolean isPostponed;

    /**
     * Positional order again differs from field order: internalIdAway precedes internalIdHome, and
     * showImages, clickable, liga, isHeaderGroup and isPostponed come last. There is no gameId
     * between gamePk and bottomLine, so an argument list cannot be reused from a
     * ModelRecyclerGames call without shifting it. Adjacent String parameters can be swapped
     * without a compile error, which stores each value in the other's field.
     */
    public ModelRecyclerMultiGames(String awayName, int awayScore, String homeName, int homeScore, String gameStatus, String gameDate, int gamePk, String bottomLine, String awayLogo,
                              String homeLogo, int bases, int outs, String balls, String strikes, String razon, String isPerfect, String isNoHit, int inning,
                              Boolean arriba, String serie, String pitcher1, String pitcher2, String pitcher3, String lanza, String batea, String dueup,
                              String awayRecord, String homeRecord, String abrAway, String abrHome, String statusAbstracto, String imgAway, String imgHome, String internalIdAway,
                              String internalIdHome, Boolean showImages, Boolean clickable, String liga, Boolean isHeaderGroup, Boolean isPostponed){
        this.awayName = awayName;
        // Autoboxes the int score into the Integer field, so it is never null when set here.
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
        this.liga = liga;
        this.isHeaderGroup = isHeaderGroup;
        this.isPostponed = isPostponed;
    }

    public String getAwayName(){
        return awayName;
    }

    public int getAwayScore(){
        // Unboxes awayScore; this only throws if package code has set the field to null after
        // construction.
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
        // This getter and those for showImages, isHeaderGroup, isPostponed and clickable unbox
        // their Boolean field, so a null constructor argument makes the call throw
        // NullPointerException.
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

    public boolean getIsHeaderGroup() { return isHeaderGroup; }

    public boolean getIsPostponed() { return isPostponed; }

    public String getInternalIdHome(){
        return internalIdHome;
    }

    public String getInternalIdAway(){
        return internalIdAway;
    }

    public boolean getClickable() {
        return clickable;
    }

    /**
     * Returned as stored; as a String it passes null through instead of throwing like the boolean
     * flag getters.
     */
    public String getLiga() {return liga;}

}
