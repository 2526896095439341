package com.dralenix.livefootball;

/**
 * Gestionnaire de rafraichissement. Il pilote un thread manager et un thread
 * exécutant qui effectue le rafraichissement du flux.
 * 
 */
public class RefreshManager {

	/**
	 * Lancé par startThreadManager, interrompu par stopManager.
	 */
	private volatile Thread threadManager;
	/**
	 * Effectue le rafraichissement du flux.
	 */
	private volatile Thread threadExecutant;
	/** Runnable associé au thread manager */
	private Runnable manager;
	/** Runnable associé au thread threadExecutant */
	private Runnable executant;
	/**
	 * Activitée considérée comme active si manager a été lancé et non stoppé
	 */
	private boolean isActif;
	/** represente l'etat du threadExecutant */
	private boolean isExecuteCarryingThread;

	/**
	 * Si la vue est temporairement visible, le rafraichissement passe au status
	 * visible
	 */
	private boolean visible;

	/**
	 * Si la vue est dite threadable (cad qu'elle contient potentiellement des flux)
     * refresh auto
	 */
	private boolean threadable;

	public boolean isThreadable() {
		return threadable;
	}

	public RefreshManager(Runnable manager, Runnable executant) {
		this.manager = manager;
		this.executant = executant;
	}

	public void setThreadable(boolean threadable) {
		this.threadable = threadable;
	}

	public boolean isVisible() {
		return visible;
	}

    /**
     * Indique si la vue est visible
     * @param visible
     */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

    /**
     * Arrête le refresh
     */
	public synchronized void stopManager() {
		// The executant is stopped before the manager. The field is cleared before interrupting,
		// so the next startThreadManager creates a fresh thread.
		stopExecutant();
		if (threadManager != null) {
			Thread moribund = threadManager;
			threadManager = null;
			moribund.interrupt(); // On arrête le Thread manager
									
		}
		isActif = false;

	}

    /**
     * Stop le thread du refresh
     */
	public synchronized void stopExecutant() {
		// This only interrupts. The old thread may still finish its current step after this
		// returns.
		if (threadExecutant != null) {
			Thread moribund = threadExecutant;
			threadExecutant = null;
			moribund.interrupt(); // On arrête le Thread de rafraîchissement
									// actuel
			setExecuteCarryingThread(false);
		}
	}

	/**
	 * Permet de stopper ou de lancer le manager
	 * 
	 * @param status
	 *            true active le manager et false le stop
	 */
	public void changeStatus(boolean status) {
		// The flag is stored first, so status both records threadable and decides whether the
		// manager runs.
		setThreadable(status);
		if (threadable) {
			startThreadManager();
		} else {
			stopManager();
		}
	}

    /**
     * Lance le thread manager
     */
	public synchronized void startThreadManager() {
		// isActif is set even when the manager already exists. A second call never starts a second
		// manager thread.
		isActif = true;
		if (threadManager == null) {
			threadManager = new Thread(manager);
			threadManager.start();
		}
	}

    /**
     * Start le refresh
     */
	public synchronized void startThreadExecutant() {
		// Any running executant is interrupted and replaced. A Thread can be started only once, so
		// a new one is built on every call.
		stopExecutant();
		if (threadExecutant == null) {
			threadExecutant = new Thread(executant);
		}
		setExecuteCarryingThread(true);
		threadExecutant.start();
	}

	public boolean isThreadManagerAlive() {
		// Returns false before the first start and after stopManager.
		return threadManager == null ? false : threadManager.isAlive();
	}

	public boolean isActif() {
		return isActif;
	}

	public boolean isExecuteCarryingThread() {
		return isExecuteCarryingThread;
	}

	private void setExecuteCarryingThread(boolean etat) {
		this.isExecuteCarryingThread = etat;
	}
}
