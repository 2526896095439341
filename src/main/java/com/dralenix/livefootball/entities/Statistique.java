/*
 * One row of match statistics, with a value for each side, a label and a state. When publicite is
 * true the row holds an advert, whose text is in pub. getTypeData returns a fixed type code.
 */
package com.dralenix.livefootball.entities;

public class Statistique extends Data {

  private static final long serialVersionUID = 1L;

  private int idSport;
  private int statsJ1;
  private int statsJ2;
  private String intitule;
  private int etat;
  private boolean publicite;

  private String pub;
  
  /**
   * Always returns 1001, whatever the fields hold.
   */
  public int getTypeData() {
    return 1001;
  }

  /**
   * The only constructor: every other field keeps its default of 0 or null until a setter runs.
   */
  public Statistique(boolean publicite) {
    setPublicite(publicite);
  }

  /** ** ** ** ** ** **/
  /*** GETTERS SETTERS ***/
  /** ** ** ** ** ** **/
  public void setEtat(int etat) {
    this.etat = etat;
  }

  public int getEtat() {
    return etat;
  }

  public String getPub() {
    return pub;
  }

  public void setPub(String pub) {
    this.pub = pub;
  }

  public int getIdSport() {
    return idSport;
  }

  public void setIdSport(int idSport) {
    this.idSport = idSport;
  }

  public int getStatsJ1() {
    return statsJ1;
  }

  public void setStatsJ1(int statsJ1) {
    this.statsJ1 = statsJ1;
  }

  public int getStatsJ2() {
    return statsJ2;
  }

  public void setStatsJ2(int statsJ2) {
    this.statsJ2 = statsJ2;
  }

  public boolean isPublicite() {
    return publicite;
  }

  public void setPublicite(boolean publicite) {
    this.publicite = publicite;
  }

  public String getIntitule() {
    return intitule;
  }

  public void setIntitule(String intitule) {
    this.intitule = intitule;
  }

}
