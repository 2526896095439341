package com.dralenix.livefootball.comparator;

import com.dralenix.livefootball.entities.Equipe;

import java.util.Comparator;

/**
 * Classe les équipes selon les règles à l'extérieur (VISITOR). Aucun critère
 * pour l'ordre alphabétique pour les équipes ayant des places ex-aequo !
 */
public class ComparatorEquipeByVisitorRules implements Comparator<Equipe> {

	/**
	 * Within one ordreChampionnat, ranks by getVE() × 3 + getNE(), then BPE − BCE, then BPE,
	 * higher first. For example, VE 2 and NE 3 gives 9.
	 */
	@Override
	public int compare(Equipe equipe1, Equipe equipe2) {
		int ordreChampionnat = equipe1.getOrdreChampionnat() - equipe2.getOrdreChampionnat();
		// Stays -1 (equipe1 first) when equipe1 is ahead. It becomes 1 when equipe1 is behind, and
		// 0 only when all three values tie.
		int retour = -1;
		if (ordreChampionnat == 0) {
			// On compare la force des équipes
			int forceEquipe1 = equipe1.getVE() * 3 + equipe1.getNE();
			int forceEquipe2 = equipe2.getVE() * 3 + equipe2.getNE();
			if (forceEquipe1 == forceEquipe2) {
				// On compare la diff Buts Pour - Buts Contre
				if (equipe1.getBPE() - equipe1.getBCE() == equipe2.getBPE() - equipe2.getBCE()) {
					// On compare les buts pour / buts marqués
					if (equipe1.getBPE() <= equipe2.getBPE()) {
						retour = equipe1.getBPE() < equipe2.getBPE() ? 1 : 0;
					}
				} else if ((equipe1.getBPE() - equipe1.getBCE()) <= (equipe2.getBPE() - equipe2
				        .getBCE())) {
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
