/*
 * Mutable holder for one team search hit: id, team name, country, logo URI and a second team
 * string. The constructor sets every field, and each has a getter and a setter.
 */
package com.dralenix.livefootball.entities;

public class SearchResult {
  private long idEquipe;
  private String nomEquipe;
  private String uriLogo;
  private String pays;
  private String equipeBis;

  /**
   * The parameter order differs from the field order: the country comes third and the logo URI
   * fourth, so swapping these two strings would not be caught by the compiler.
   */
  public SearchResult(long idEquipe, String nomEquipe, String pays, String uriLogo,
      String equipeBis) {
    this.idEquipe = idEquipe;
    this.nomEquipe = nomEquipe;
    this.pays = pays;
    this.uriLogo = uriLogo;
    this.equipeBis = equipeBis;

  }

  public String getPays() {
    return pays;
  }

  public void setPays(String pays) {
    this.pays = pays;
  }

  public long getIdEquipe() {
    return idEquipe;
  }

  public void setIdEquipe(long idEquipe) {
    this.idEquipe = idEquipe;
  }

  public String getNomEquipe() {
    return nomEquipe;
  }

  public void setNomEquipe(String nomEquipe) {
    this.nomEquipe = nomEquipe;
  }

  public String getUriLogo() {
    return uriLogo;
  }

  public void setUriLogo(String uriLogo) {
    this.uriLogo = uriLogo;
  }

  public String getEquipeBis() {
    return equipeBis;
  }

  public void setEquipeBis(String equipeBis) {
    this.equipeBis = equipeBis;
  }

}
