package com.dralenix.livefootball.comparator;

import com.dralenix.livefootball.entities.Equipe;

import java.util.Comparator;

/**
 * Classe les équipes selon les règles à domicile (HOME). Aucun critère pour
 * l'ordre alphabétique pour les équipes ayant des places ex-aequo !
 */
public class ComparatorEquipeByHomeRules implements Comparator<Equipe> {

	/**
	 * Within one ordreChampionnat, ranks by getVD() × 3 + getND(), then BPD − BCD, then BPD,
	 * higher first. For example, VD 4 and ND 2 gives 14.
	 */
	@Override
	public int compare(Equipe equipe1, Equipe equipe2) {
		int ordreChampionnat = equipe1.getOrdreChampionnat() - equipe2.getOrdreChampionnat();
		// Stays -1 (equipe1 first) when equipe1 is ahead. It becomes 1 when equipe1 is behind, and
		// 0 only when all three values tie.
		int retour = -1;
		if (ordreChampionnat == 0) {
			// On compare la force des équipes
			int forceEquipe1 = equipe1.getVD() * 3 + equipe1.getND();
			int forceEquipe2 = equipe2.getVD() * 3 + equipe2.getND();
			if (forceEquipe1 == forceEquipe2) {
				// On compare la diff Buts Pour - Buts Contre
				if (equipe1.getBPD() - equipe1.getBCD() == equipe2.getBPD() - equipe2.getBCD()) {
					// On compare les buts pour / buts marqués
					if (equipe1.getBPD() <= equipe2.getBPD()) {
						retour = equipe1.getBPD() < equipe2.getBPD() ? 1 : 0;
					}
				} else if ((equipe1.getBPD() - equipe1.getBCD()) <= (equipe2.getBPD() - equipe2
				        .getBCD())) {
					retour = 1;
				}
			} else if (forceEquipe1 <= forceEquipe2) {
				retour = 1;
			}

		} else {
			// Teams of different groups keep ascending ordreChampionnat order.
			return equipe1.getOrdreChampionnat() - equipe2.getOrdreChampionnat();
		}
		return retour;
	}
}
