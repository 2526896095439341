package com.dralenix.livefootball.bdd;

import android.content.ContentValues;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import com.dralenix.livefootball.entities.Commentaire;
import com.dralenix.livefootball.entities.Composition;
import com.dralenix.livefootball.entities.Detail;
import com.dralenix.livefootball.entities.Historique;
import com.dralenix.livefootball.entities.ItemEquipe;
import com.dralenix.livefootball.entities.JoueurFoot;
import com.dralenix.livefootball.entities.Match;
import com.dralenix.livefootball.entities.Score;
import com.dralenix.livefootball.views.Onglet;

import java.util.ArrayList;
import java.util.Map;

public class DataBaseCacheHelper {
	private SQLiteDatabase db;

		/**
		 * Writes the betting row with replace, so one row per match _id is kept. A second call
		 * swaps the whole row, and any odds left out because their getter returned null end up
		 * empty rather than keeping older values.
		 */
		public long insertFicheMatchProno(final Match match, final int idSport,
				final Onglet onglet) {
			long retour = -1;
			try {
				final ContentValues matchValues = new ContentValues();
				matchValues.put("_id", match.getId());
				matchValues.put("id_sport", idSport);

				// Each odds pair (value and bookmaker URL) is written only when that odds object
				// exists; the other two are independent.
				if (match.getCote1() != null) {
					matchValues.put("cote_1", match.getCote1().getCote());
					matchValues.put("cote_1_url", match.getCote1().getUrlSiteBookMaker());
				}
				if (match.getCoteN() != null) {
					matchValues.put("cote_n", match.getCoteN().getCote());
					matchValues.put("cote_n_url", match.getCoteN().getUrlSiteBookMaker());
				}
				if (match.getCote2() != null) {
					matchValues.put("cote_2", match.getCote2().getCote());
					matchValues.put("cote_2_url", match.getCote2().getUrlSiteBookMaker());
					
				}

				matchValues.put("justification", match.getJustification());
				matchValues.put("conseil", match.getConseil());
				matchValues.put("prono_st", match.getPronostiqueSportrend());
				matchValues.put("time_refresh", onglet
						.getTimeRefresh());
				matchValues.put("date_creation", System
						.currentTimeMillis());

				// replace reports failure by returning -1 rather than throwing, so retour stays -1
				// both on error and when nothing was written.
				retour = db.replace("fm_prono", null,
						matchValues);
			} catch (final SQLiteConstraintException e) {
			}
			return retour;
		}

		/**
		 * Writes one fm_compo row per lineup entry, all in one transaction. An empty or null list
		 * leaves retour at -1, the same value as a failure.
		 */
		public long insertFicheMatchCompo(final Match match_, final int idSport,
				final Onglet onglet) {
			long retour = -1;
			if (match_.getListeJoueurs() != null) {
				db.beginTransaction();
				try {
					// Iterates over a shallow copy, so changes to the match's list during the loop
					// do not disturb it. The entries themselves are still shared.
					final ArrayList<ItemEquipe> listeJoueurCpy = (ArrayList<ItemEquipe>) match_
							.getListeJoueurs().clone();
					for (final ItemEquipe ligneCompo : listeJoueurCpy) {
						final ContentValues njoc = new ContentValues();
						njoc.put("id_sport", idSport);
						njoc.put("id_match", match_.getId());

						// Every entry must have both getJ1() and getJ2() non-null. A
						// NullPointerException is not caught here; it leaves through finally
						// without setTransactionSuccessful, so all rows of this call are rolled
						// back.
						njoc.put("j1_nom", ligneCompo
								.getJ1().getNom());
						njoc.put("j1_num", ligneCompo
								.getJ1().getNumMaillot());
						njoc.put("j1_action", ligneCompo
								.getJ1().getAction());
						njoc.put("j1_terrain", ligneCompo
								.getJ1().getTerrain());

						njoc.put("j2_num", ligneCompo
								.getJ2().getNumMaillot());
						njoc.put("j2_nom", ligneCompo
								.getJ2().getNom());
						njoc.put("j2_action", ligneCompo
								.getJ2().getAction());
						njoc.put("j2_terrain", ligneCompo
								.getJ2().getTerrain());

						njoc.put("time_refresh", onglet
								.getTimeRefresh());
						njoc.put("date_creation", System
								.currentTimeMillis());

						// insert returns the new row id, or -1 on failure without throwing. Only
						// the last row's result reaches the caller.
						retour = db.insert(
								"fm_compo", null, njoc);
					}
					db.setTransactionSuccessful();
				} catch (final SQLiteConstraintException e) {
					return -1;
				} finally {
					db.endTransaction();
				}
			}
			return retour;

		}
		
		/**
		 * Opens no transaction of its own. Called from insertFicheMatchCompoTerrain, it runs
		 * inside that transaction, and its -1 on a constraint error does not stop the outer
		 * commit.
		 */
		public long insertRemplacants(final Match match_, final int idSport,
				final Onglet onglet) {
			long retour = -1;
			try {
				if (match_.getComposition() != null) {
					if (match_.getComposition().getRemplacants() != null) {
						final ArrayList<ItemEquipe> listeRemplacantsCpy = (ArrayList<ItemEquipe>) match_
								.getComposition().getRemplacants().clone();
						for (final ItemEquipe remplacant : listeRemplacantsCpy) {
							final ContentValues njoc = new ContentValues();
							njoc.put("id_sport",
									idSport);
							njoc.put("id_match",
									match_.getId());

							njoc.put(
									"j1_nom",
									remplacant.getJ1().getNom());
							njoc.put("j1_num",
									remplacant.getJ1().getNumMaillot());
							njoc.put(
									"j1_action",
									remplacant.getJ1().getAction());
							njoc.put(
									"j1_terrain",
									remplacant.getJ1().getTerrain());

							njoc.put("j2_num",
									remplacant.getJ2().getNumMaillot());
							njoc.put("j2_nom",
									remplacant.getJ2().getNom());
							njoc.put(
									"j2_action",
									remplacant.getJ2().getAction());
							njoc.put(
									"j2_terrain",
									remplacant.getJ2().getTerrain());

							njoc.put("time_refresh",
									onglet.getTimeRefresh());
							njoc.put(
									"date_creation",
									System.currentTimeMillis());

							retour = db.insert(
									"fm_remplacants", null,
									njoc);
						}
					}
				}
			} catch (final SQLiteConstraintException e) {
				return -1;
			}
			return retour;
		}

		/**
		 * Writes one fm_joueurs row per player of both formations. The map key is stored as
		 * "ligne" and equipe is 1 for the home side and 2 for the away side. Like
		 * insertRemplacants, it relies on the caller's transaction.
		 */
		public long insertJoueurs(final Match match_, final int idSport,
				final Onglet onglet) {
			long retour = -1;
			final Composition match = match_.getComposition();
			try {
				if (match != null) {
					// remplir l'equipe domicile
					if (match_.getComposition().getFormationEquipe1() != null) {
						for (final Map.Entry<Integer, ArrayList<JoueurFoot>> formationDom : match_.getComposition().getFormationEquipe1().entrySet()) {
							// Each player must be non-null; the index loop reads the same entry
							// several times.
							for (int i = 0; i < formationDom.getValue().size(); i++) {
								final ContentValues matchValues = new ContentValues();
								matchValues.put("id_sport",
										idSport);
								matchValues
										.put("id_match", match_.getId());
								matchValues.put("ligne",
										formationDom.getKey());
								// equipe
								// domiclie
								matchValues.put("equipe", 1);
								// Joueur
								matchValues.put("nom_joueur",
										formationDom.getValue().get(i).getNom());
								matchValues.put(
										"num_joueur",
										formationDom.getValue().get(i)
												.getNumMaillot());
								matchValues
										.put("remplacement",
												formationDom.getValue().get(i)
														.getRemplacant());
								matchValues.put("carton",
										formationDom.getValue().get(i)
												.getCarton());
								matchValues.put("ordre",
										formationDom.getValue().get(i)
												.getOrdre());

								retour = db.insert(
										"fm_joueurs", null,
										matchValues);
							}
						}
					}
					// remplir l'equipe visiteur
					if (match_.getComposition().getFormationEquipe2() != null) {
						for (final Map.Entry<Integer, ArrayList<JoueurFoot>> formationVis : match_.getComposition().getFormationEquipe2().entrySet()) {

							for (int i = 0; i < formationVis.getValue().size(); i++) {
								final ContentValues matchValues = new ContentValues();
								matchValues.put("id_sport",
										idSport);
								matchValues
										.put("id_match", match_.getId());
								matchValues.put("ligne",
										formationVis.getKey());
								// equipe
								// visiteur
								matchValues.put("equipe", 2);
								// Joueur
								matchValues.put("nom_joueur",
										formationVis.getValue().get(i).getNom());
								matchValues.put(
										"num_joueur",
										formationVis.getValue().get(i)
												.getNumMaillot());
								matchValues
										.put("remplacement",
												formationVis.getValue().get(i)
														.getRemplacant());
								matchValues.put("carton",
										formationVis.getValue().get(i)
												.getCarton());
								matchValues.put("ordre",
										formationVis.getValue().get(i)
												.getOrdre());
								retour = db.insert(
										"fm_joueurs", null,
										matchValues);

							}
						}
					}

				}
			} catch (final SQLiteConstraintException e) {
				return -1;
			}
			return retour;

		}
		/**
		 * Writes the pitch header row keyed by _id (the match id), then the substitutes and
		 * players, all in one transaction. Only the header insert's result is returned; the two
		 * helper results are ignored.
		 */
		public long insertFicheMatchCompoTerrain(final Match match, final int idSport,
				final Onglet onglet) {
			long retour = -1;
			db.beginTransaction();
			try {
				final ContentValues matchValues = new ContentValues();
				matchValues.put("_id", match.getId());
				matchValues.put("id_sport", idSport);

				if (match.getComposition() != null)
				{
					matchValues.put("arbitre", match.getComposition().getArbitre());
					matchValues.put("entraineur_e1", match.getComposition().getEntraineurEquipe1());
					matchValues.put("entraineur_e2", match.getComposition().getEntraineurEquipe2());
					matchValues.put("maillot_e1", match.getComposition().getMaillotEquipe1());
					matchValues.put("maillot_e2", match.getComposition().getMaillotEquipe2());
					
					if (match.getComposition().getGardienEquipe1() != null)
					{
						matchValues.put("goal_nom_e1", match.getComposition().getGardienEquipe1().getNom());
						matchValues.put("goal_num_e1", match.getComposition().getGardienEquipe1().getNumMaillot());
						matchValues.put("goal_remplacement_e1", match.getComposition().getGardienEquipe1().getRemplacant());
						matchValues.put("goal_carton_e1", match.getComposition().getGardienEquipe1().getCarton());
					}
					if (match.getComposition().getGardienEquipe2() != null)
					{
						matchValues.put("goal_nom_e2", match.getComposition().getGardienEquipe2().getNom());
						matchValues.put("goal_num_e2", match.getComposition().getGardienEquipe2().getNumMaillot());
						matchValues.put("goal_remplacement_e2", match.getComposition().getGardienEquipe2().getRemplacant());
						matchValues.put("goal_carton_e2", match.getComposition().getGardienEquipe2().getCarton());
					}
				}	

				matchValues.put("time_refresh", onglet
						.getTimeRefresh());
				matchValues.put("date_creation", System
						.currentTimeMillis());


				// The substitute and player inserts come after the header so all three land or
				// roll back together. Their own catch blocks swallow constraint errors, so the
				// header can commit without them.
				retour = db.insert("fm_compo_terrain", null, matchValues);
				
				// compo remplacants
				insertRemplacants(match, idSport, onglet);
				
				// joueurs
				insertJoueurs(match, idSport, onglet);
				db.setTransactionSuccessful();
			} catch (final SQLiteConstraintException e) {
				return -1;
			}
			finally {
				db.endTransaction();
			}
			

			
			return retour;
		}

		/**
		 * One fm_comm row per comment, in a single transaction. Nothing is deleted first, so
		 * repeated calls add rows beside older ones.
		 */
		public long insertFicheMatchCommentaires(final Match match_,
				final int idSport, final Onglet onglet) {
			long retour = -1;
			if (match_.getCommentaire() != null) {
				db.beginTransaction();

				try {
					final ArrayList<Commentaire> commentaireCpy = (ArrayList<Commentaire>) match_
							.getCommentaire().clone();
					for (final Commentaire comm : commentaireCpy) {
						final ContentValues comv = new ContentValues();

						comv.put("id_sport", idSport);
						comv.put("id_match", match_
								.getId());

						comv.put("comm_img", comm.getImg());
						comv.put("comm_tps", comm
								.getTempsDeJeu());
						comv.put("comm_texte", comm
								.getTexte());
						
						comv.put("comm_url", comm
								.getUrl());
						comv.put("time_refresh", onglet
								.getTimeRefresh());
						comv.put("date_creation", System
								.currentTimeMillis());

						retour = db.insert(
								"fm_comm", null, comv);
					}

					db.setTransactionSuccessful();
				} catch (final SQLiteConstraintException e) {
					return -1;
				} finally {
					db.endTransaction();
				}

			}

			return retour;

		}

		/**
		 * Replaces the match history. The delete runs before and outside the transaction, so it
		 * stays done even when the inserts below are rolled back.
		 */
		public long insertFicheMatchHisto(final Match match_, final int idSport) {

			// Supprimmer l'ancienne liste
			deleteFicheMatchHisto(match_, idSport);
			long retour = -1;
			if (match_.getHistorique() != null) {
				db.beginTransaction();

				try {
					final ArrayList<Historique> historiqueCpy = (ArrayList<Historique>) match_
							.getHistorique().clone();
					for (final Historique hist : historiqueCpy) {
						final ContentValues comv = new ContentValues();

						comv.put("id_sport", idSport);
						comv.put("id_match", match_
								.getId());

						comv.put("date", hist
								.getDateDebut());
						comv.put("libelle_champ",
								hist.getLibelleChampionnat());
						comv.put("domicile", hist
								.getDomicile());
						// Only the first score of each history entry is stored. Every entry needs
						// a non-empty score list whose first element is a Score, or the call
						// throws and the inserts are rolled back.
						comv.put("score_j1", ((Score) hist
								.getScore().get(0)).getScoreJ1());
						comv.put("score_j2", ((Score) hist
								.getScore().get(0)).getScoreJ2());

						retour = db.insert(
								"histo", null, comv);
					}

					db.setTransactionSuccessful();
				} catch (final SQLiteConstraintException e) {
					return -1;
				} finally {
					db.endTransaction();
				}

			}

			return retour;

		}


		/**
		 * One fm_tps_fort row per detail, written in a single transaction; an empty or null list
		 * returns -1.
		 */
		public long insertFicheMatchTpsForts(final Match match_,
				final int idSport, final Onglet onglet) {
			// Supprimmer l'ancienne liste
			deleteFicheMatchHisto(match_, idSport);
			long retour = -1;
			if (match_.getListeDetails() != null) {
				db.beginTransaction();

				try {
					final ArrayList<Detail> detailCpy = (ArrayList<Detail>) match_
							.getListeDetails().clone();
					for (final Detail det : detailCpy) {
						final ContentValues comv = new ContentValues();

						comv.put("id_sport", idSport);
						comv.put("id_match", match_
								.getId());

						comv.put("tfr_texte", det.getTexte());
						comv.put("tfr_tps", det
								.getTempsDeJeu());
						comv.put("tfr_equipe", det
								.getEquipe());
						comv.put("tfr_type", det.getType());
						comv
								.put("tfr_passeur", det
										.getPasseur());

						comv.put("time_refresh", onglet
								.getTimeRefresh());
						comv.put("date_creation", System
								.currentTimeMillis());
						retour = db.insert("fm_tps_fort",
								null, comv);
					}

					db.setTransactionSuccessful();
				} catch (final SQLiteConstraintException e) {
					return -1;
				} finally {
					db.endTransaction();
				}

			}

			return retour;
		}
		/**
		 * Supprime le calendrier
		 * 
		 * @param idSport
		 * @param idPays
		 * @param idChampionnat
		 * @param journee
		 * @param date
		 * @param isNBA
		 * @return true if rows were deleted
		 */
		public boolean deleteCalendrier(final long idSport, final long idPays, final long idChampionnat, final String journee,  final String date, final boolean isNBA) {
			// isNBA selects the date_nba column keyed by date; otherwise journee_param keyed by
			// journee. The parameter used must not be null.
			boolean retour = false;
			
			String journeeString ="";
			// the day / date value is bound as an argument instead of being written into the SQL
			String[] whereArgs = null;
			if(isNBA){
				if (!date.equals("")) {
					journeeString = " and date_nba = ?";
					// The stored key joins the championship id and the value with an underscore.
					// For example, championship 12 and day "5" give "12_5".
					whereArgs = new String[] { idChampionnat + "_" + date };
				}
				else {					
					// An empty value selects only the rows marked "ALL". whereArgs stays null
					// because that clause has no placeholder.
					journeeString = " and date_nba = '" + "ALL" + "'";
				}
			}else{
				// A journee of "-1" is treated like an empty one and targets the "ALL" rows.
				if (!journee.equals("") && !journee.equals("-1")) {
					journeeString = " and journee_param = ?";
					whereArgs = new String[] { idChampionnat + "_" + journee };
				}
				else {					
					journeeString = " and journee_param = '" + "ALL" + "'";
				}
			}
			

			// The numeric ids are written straight into the SQL; only the day or date key is
			// bound.
			final String whereStatment = "id_sport" + "=" + idSport
					+ " and " + "id_pays" + " = " + idPays
					+ journeeString ;

			final int count = db.delete("cla_calendrier", whereStatment, whereArgs);
			if (count > 0) {
				retour = true;
			}
			return retour;
		}
		
				/***
				 * Supprimer les temps forts pour un sport et un match donné
				 * 
				 * @param resultat
				 * @param idSport
				 * @return true if rows were deleted
				 */
				public boolean deleteFicheMatchTpsForts(final Match resultat,
						final int idSport) {
					boolean deleted = false;

					try {
						final int count = db
								.delete("fm_tps_fort",
										"id_sport"
												+ " = " + idSport
												+ " and "
												+ "id_match"
												+ " = " + resultat.getId(), null);

						if (count > 0) {
							deleted = true;
						}
					} catch (final SQLiteConstraintException e) {
					}
					return deleted;
				}

		/**
		 * type is matched against the "forme" column.
		 */
		public boolean deleteListeDonneesClassement(final long idSport,
				final long idPays, final long type) {
			boolean retour = false;

			try {
				final int count = db.delete("cla_liste_donnees",
						"id_sport" + " = " + idSport
								+ " and " + "id_pays"
								+ " = " + idPays + " and "
								+ "forme" + " = "
								+ type, null);
				if (count > 0) {
					retour = true;
				}
			} catch (final SQLiteConstraintException e) {
			}

			return retour;
		}

		public boolean deleteFicheMatchHisto(final Match resultat,
				final int idSport) {

			boolean retour = false;
			try {
				// Shared by insertFicheMatchHisto to clear a match's history before rewriting it.
				final int count = db.delete("histo",
						"id_sport" + " = " + idSport
								+ " and " + "id_match"
								+ " = " + resultat.getId(), null);
				if (count > 0) {
					retour = true;
				}
			} catch (final SQLiteConstraintException e) {

			}

			return retour;
		}


		private boolean deleteStatistiquesMatch(final Match resultat,
				final int idSport) {
			boolean retour = false;
			try {
				final int count = db.delete("fm_stats",
						"id_sport" + " = " + idSport
								+ " and "
								+ "id_match" + " = "
								+ resultat.getId(), null);

				if (count > 0) {
					retour = true;
				}
			} catch (final SQLiteConstraintException e) {
			}
			return retour;
		}

		/**
		 * Supprime la liste des pays des championnats
		 * 
		 * @param idSport
		 */
		public boolean deleteListePaysClassement(final int idSport) {
			boolean deleted = false;
			try {
				db.delete("cla_sous_categorie",
						"id_sport" + " = "
								+ idSport, null);
				final int count = db.delete("cla_liste_pays",
						"id_sport" + " = " + idSport,
						null);
				if (count > 0) {
					deleted = true;
				}
			} catch (final SQLiteConstraintException e) {

			}
			return deleted;
		}

		/***
		 * Supprimer les commentaires pour un sport et un match donné
		 * 
		 * @param resultat
		 * @param idSport
		 * @return true if well deleted
		 */
		public boolean deleteFicheMatchCommentaires(final Match resultat,
				final int idSport) {
			boolean deleted = false;

			try {
				final int count = db
						.delete("fm_comm",
								"id_sport"
										+ " = " + idSport
										+ " and "
										+ "id_match"
										+ " = " + resultat.getId(), null);

				if (count > 0) {
					deleted = true;
				}
			} catch (final SQLiteConstraintException e) {
			}
			return deleted;
		}
		/**
		 * Supprime les cotes en fonction du match
		 * 
		 * @param resultat
		 * @param idSport
		 * @return true if rows were deleted
		 */
		public boolean deleteFicheMatchCotes(final Match resultat,
				final int idSport) {
			boolean deleted = false;

			try {
				final int count = db.delete("fm_cotes",
						"id_sport"
								+ " = " + idSport
								+ " and "
								+ "id_match"
								+ " = " + resultat.getId(), null);

				if (count > 0) {
					deleted = true;
				}
			} catch (final SQLiteConstraintException e) {
			}
			return deleted;
		}

		/**
		 * Supprime la composition en fonction du match
		 * 
		 * @param resultat
		 * @param idSport
		 * @return true if rows were deleted
		 */
		public boolean deleteFicheMatchCompo(final Match resultat,
				final int idSport) {
			boolean deleted = false;

			try {
				final int count = db.delete("fm_compo",
						"id_sport"
								+ " = " + idSport
								+ " and "
								+ "id_match"
								+ " = " + resultat.getId(), null);

				if (count > 0) {
					deleted = true;
				}
			} catch (final SQLiteConstraintException e) {
			}
			return deleted;
		}
		

		public void  deleteFicheMatchCompoTerrain(final Match resultat,
				final int idSport) {
			try {
				// The pitch row matches on _id while the player and substitute tables match on
				// id_match, mirroring how insertFicheMatchCompoTerrain writes them. The three
				// deletes run with no shared transaction and report nothing.
				db.delete("fm_compo_terrain",
						"id_sport"
						+ " = " + idSport + " and "
						+ "_id" 
						+ " = " + resultat.getId(), null);
								
				db.delete("fm_joueurs",
						"id_sport"
								+ " = " + idSport + " and "
								+ "id_match" 
								+ " = " + resultat.getId(), null);
				
				db.delete("fm_remplacants",
						"id_sport"
								+ " = " + idSport + " and "
								+ "id_match"
								+ " = " + resultat.getId(), null);
			} catch (final SQLiteConstraintException e) {
			}
		}
}
