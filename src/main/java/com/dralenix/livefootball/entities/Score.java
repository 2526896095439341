/*
 * Serializable holder for a two-sided score, which toString renders as "scoreJ1 - scoreJ2", so 2
 * and 1 give "2 - 1". It also carries a new-score flag and an ordering value.
 */
package com.dralenix.livefootball.entities;

import java.io.Serializable;

public class Score implements Serializable {
  
  private static final long serialVersionUID = 1L;
  
  /**
   * DATA.
   */
  private int scoreJ1;
  private int scoreJ2;

  /**
   * Defaults to false, and no constructor sets it.
   */
  private boolean nouveauScore;
  
  /**
   * Stays 0 unless the three-argument constructor or setOrdre sets it.
   */
  private int ordre;

  /**
   * GETTERS SETTERS.
   */
  public Score() {
    
  }
  
  public Score(int scoreJ1, int scoreJ2) {
    this.scoreJ1 = scoreJ1;
    this.scoreJ2 = scoreJ2;
  }
  
  public Score(int scoreJ1, int scoreJ2, int ordre) {
    this.scoreJ1 = scoreJ1;
    this.scoreJ2 = scoreJ2;
    this.setOrdre(ordre);
  }
  
  public int getScoreJ1() {
    return scoreJ1;
  }

  public void setScoreJ1(int scoreJ1) {
    this.scoreJ1 = scoreJ1;
  }

  public int getScoreJ2() {
    return scoreJ2;
  }

  public void setScoreJ2(int scoreJ2) {
    this.scoreJ2 = scoreJ2;
  }

  @Override
  public String toString() {
    return scoreJ1 + " - " + scoreJ2;
  }

  public boolean isNouveauScore() {
    return nouveauScore;
  }

  public void setNouveauScore(boolean nouveauScore) {
    this.nouveauScore = nouveauScore;
  }

  public int getOrdre() {
    return ordre;
  }

  public void setOrdre(int ordre) {
    this.ordre = ordre;
  }

}
