/*
 * Shows a match's detail tabs as radio buttons and swaps the selected tab's view into a host
 * FrameLayout. initOnglet builds seven Onglet tabs. Each tab gets a WSLoader, which asks a service
 * to fill the shared Match, and a ViewLoader, which builds or refreshes the tab's view from that
 * Match. setListe picks the tabs to show, keyed by position. notifyAllChanged creates the buttons
 * and asks the RefreshManager to run the load chain. That chain, on the handler's thread, shows
 * the progress view, calls callWS, and then in a later message runs loadData, drawCurrentView and
 * checkRefreshState. Match, sport, application, the progress view, the host view, liste and the
 * size listener must be set before any of these run.
 */
package com.dralenix.livefootball.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.RefreshManager;
import com.dralenix.livefootball.adapter.ListeCommentaireAdapter;
import com.dralenix.livefootball.adapter.ListeCompoAdapter;
import com.dralenix.livefootball.adapter.ListePronosticAdapter;
import com.dralenix.livefootball.adapter.ListeTempsFortsAdapter;
import com.dralenix.livefootball.adapter.ListeVideosAdapter;
import com.dralenix.livefootball.adapter.MyExpandableListAdapter;
import com.dralenix.livefootball.adapter.MySimpleListAdapter;
import com.dralenix.livefootball.cache.Cache;
import com.dralenix.livefootball.comparator.ComparatorDetailsByTime;
import com.dralenix.livefootball.entities.ActionVideo;
import com.dralenix.livefootball.entities.Commentaire;
import com.dralenix.livefootball.entities.ConseilParis;
import com.dralenix.livefootball.entities.ItemEquipe;
import com.dralenix.livefootball.entities.Match;
import com.dralenix.livefootball.entities.PronosticAvantMatch;
import com.dralenix.livefootball.entities.Sport;
import com.dralenix.livefootball.helper.DataHelper;
import com.dralenix.livefootball.helper.DimensionHelper;
import com.dralenix.livefootball.services.ProxyServices;
import com.dralenix.livefootball.services.WebServices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public class OngletFicheMatchController extends RadioGroup {

	/**
	 * Shared by every tab: the WS loaders receive it to fill, and the view loaders read from it.
	 */
	private Match match;

	private FrameLayout view;

	/**
	 * Used both as a key into liste and as the child index in drawCurrentView, so the two agree
	 * only when liste's keys run 0..n-1, matching the order buttons are added.
	 */
	private int selectedItem = 0;

	/**
	 * A TreeMap, so iterating it yields tabs in ascending key order, which is the order the
	 * buttons are added.
	 */
	private TreeMap<Integer, Onglet> liste;

	private Sport sport;
	private Context context;
	private Onglet pronoOnglet;
	private Onglet compoOnglet;
	private Onglet cotesOnglet;
	private Onglet resumeOnglet;
	private Onglet statsOnglet;
	private Onglet tempsFortOnglet;
	private Onglet videosOnglet;
	private OngletDimension dimension;
	/**
	 * Passed to each callWS. Set false after a tab click or when the tab's refresh time is 0, and
	 * true in startLoading.
	 */
	private boolean isRefresh;
	private RefreshManager refreshManager;
	private Handler handler = new Handler();
	private View progress;
	/**
	 * The load chain, handed to RefreshManager wrapped in a new Thread. Its body only posts to the
	 * handler, so callWS and loadData both run on the thread the handler was created on.
	 */
	private Thread run = new Thread() {
		@Override
		public void run() {

			OngletFicheMatchController.this.handler.post(new Runnable() {
				@Override
				public void run() {
					// The selected key may be missing from liste; in that case nothing is fetched
					// and the progress view is left as it was.
					if (OngletFicheMatchController.this.liste.get(OngletFicheMatchController.this.selectedItem) != null) {
						OngletFicheMatchController.this.progress.setVisibility(View.VISIBLE);
						OngletFicheMatchController.this.liste.get(selectedItem).callWS(isRefresh);
					}
					// Posted from inside the first message, so view building runs in a separate,
					// later message than the service call.
					OngletFicheMatchController.this.handler.post(new Runnable() {
						@Override
						public void run() {
							if (OngletFicheMatchController.this.liste.get(OngletFicheMatchController.this.selectedItem) != null) {
								OngletFicheMatchController.this.liste.get(OngletFicheMatchController.this.selectedItem).loadData();
								drawCurrentView();
								checkRefreshState();
								OngletFicheMatchController.this.progress.setVisibility(View.GONE);
							}
						}
					});

				}
			});
		}
	};
	private LiveFootball application;
	private boolean isFromStats;
	private int size ;
	private OnOngletControllerSizeChangedListener sizeChangedListener;

	public OngletFicheMatchController(Context context) {
		super(context);
		this.context = context;
		// The manager gets two threads: a fresh periodic refresh thread from
		// getRefreshOngletsThread, and a wrapper Thread around the load chain.
		refreshManager = new RefreshManager(getRefreshOngletsThread(), new Thread(run));
	}

	public OngletFicheMatchController(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		refreshManager = new RefreshManager(getRefreshOngletsThread(), new Thread(run));

	}

	public void setApplication(LiveFootball application) {
		this.application = application;
	}

	public RefreshManager getRefreshManager() {
		return refreshManager;
	}

	public void setRefreshManager(RefreshManager refreshManager) {
		this.refreshManager = refreshManager;
	}

	/**
	 * The first constructor argument of each Onglet is the id that getOngletFromId maps back to
	 * the same field.
	 */
	public void initOnglet() {
		pronoOnglet = new Onglet(4, context.getString(R.string.prono), 0);
		compoOnglet = new Onglet(3, context.getString(R.string.compo), 1);
		cotesOnglet = new Onglet(5, context.getString(R.string.cotes), 2);
		statsOnglet = new Onglet(2, context.getString(R.string.stats), 3);
		resumeOnglet = new Onglet(1, context.getString(R.string.resume), 4);
		tempsFortOnglet = new Onglet(0, context.getString(R.string.temps_forts), 5);
		videosOnglet = new Onglet(6, context.getString(R.string.onglet_videos), 6);

		pronoOnglet.setWsLoader(new Onglet.WSLoader() {
			@Override
			public void callWS(boolean isRefresh) {
				// The Onglet itself is passed to the service along with the language from Cache
				// and sport.id, so sport and application must already be set.
				ProxyServices.getFicheMatchProno(application,
						Cache.getInstance(context).idLangue,
						match,
						isRefresh,
						pronoOnglet,
						sport.id);

			}
		});

		pronoOnglet.setLoader(new Onglet.ViewLoader() {
			@Override
			public void loadData(Onglet onglet) {

				ExpandableListView pronoView;
				// The ExpandableListView and its adapter are created only on the first load; later
				// loads reuse the stored view.
				if (onglet.getAdapter() == null) {
					pronoView = new ExpandableListView(context);
					// The array elements default to 0, which is fully transparent, so the gradient
					// divider draws nothing visible.
					int[] colors = new int[3];

					GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
					pronoView.setDivider(gradient);

					onglet.setAdapter(new ListePronosticAdapter(context, match));
					pronoView.setAdapter((MyExpandableListAdapter) onglet.getAdapter());

					pronoView.setGroupIndicator(getResources().getDrawable(R.drawable.vide));
					pronoView.setCacheColorHint(0);
					onglet.setView(pronoView);
				} else {
					pronoView = (ExpandableListView) onglet.getView();
				}

				pronoView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
							long id) {
						// Returning true consumes the click, so users cannot collapse the groups
						// that are expanded below.
						return true;
					}
				});

				// The adapter is rebuilt on every load. The advice group is added only when
				// match's conseil text is non-null and non-empty, while the pre-match forecast
				// group is always added.
				onglet.getAdapter().clear();
				if (match != null &&  match.getConseil() != null && !match.getConseil().equals("")) {
					onglet.getAdapter().addItem(new ConseilParis());
				}
				onglet.getAdapter().addItem(new PronosticAvantMatch());
				if (((MyExpandableListAdapter) onglet.getAdapter()).getGroupCount() > 0) {
					// Every group is expanded; together with the click handler above, the groups
					// stay open.
					for (int j = 0; j < ((MyExpandableListAdapter) onglet.getAdapter()).getGroupCount(); j++) {
						pronoView.expandGroup(j);
					}
				}
				((MyExpandableListAdapter) onglet.getAdapter()).notifyDataSetChanged();
			}
		});

		statsOnglet.setLoader(new Onglet.ViewLoader() {

			@SuppressWarnings("deprecation")
			@Override
			public void loadData(Onglet onglet) {
				StatistiqueLayout statsLayout;
				// The statistics layout is created once and redrawn from match on each load.
				if (onglet.getView() == null) {
					statsLayout = new StatistiqueLayout(context);
					onglet.setView(statsLayout);
				} else {
					statsLayout = (StatistiqueLayout) onglet.getView();
				}
				statsLayout.dessinerOnglet(match);

			}
		});

		statsOnglet.setWsLoader(new Onglet.WSLoader() {
			@Override
			public void callWS(boolean isRefresh) {
				WebServices.getFicheMatchStatsNew(application,
						sport.id,
						Cache.getInstance(context).idLangue,
						match,
						isRefresh,
						statsOnglet,
						isFromStats);

			}
		});
		cotesOnglet.setLoader(new Onglet.ViewLoader() {
			@Override
			public void loadData(Onglet onglet) {
				CoteurLayout coteurLayout;
				if (onglet.getView() == null) {
					coteurLayout = new CoteurLayout(context);
					onglet.setView(coteurLayout);
				} else {
					coteurLayout = (CoteurLayout) onglet.getView();
				}
				// Calls the layout's one-argument notify with match's coteur data; this is not
				// Object.notify().
				coteurLayout.notify(match.getCoteur());
			}
		});

		cotesOnglet.setWsLoader(new Onglet.WSLoader() {
			@Override
			public void callWS(boolean isRefresh) {
				WebServices.getFicheMatchCotes2(application,
						Cache.getInstance(context).idLangue,
						match,
						isRefresh,
						cotesOnglet,
						sport.id);

			}
		});

		resumeOnglet.setLoader(new Onglet.ViewLoader() {
			@SuppressWarnings("unchecked")
			@Override
			public void loadData(Onglet onglet) {
				MySimpleListAdapter<Commentaire> adapter;
				// The ListView and adapter are created once. The adapter is then cleared and
				// refilled from match's comments, and a null comment list leaves it empty.
				if (onglet.getAdapter() == null) {
					ListView view = new ListView(context);

					view.setDivider(getResources().getDrawable(R.drawable.divider));
					view.setDividerHeight(1);

					adapter = new ListeCommentaireAdapter(context, new ArrayList<Commentaire>());
					view.setAdapter(adapter);
					view.setCacheColorHint(0);
					onglet.setView(view);
					onglet.setAdapter(adapter);
				} else {
					ListView view = (ListView) onglet.getView();
				}

				onglet.getAdapter().clear();
				if (match.getCommentaire() != null) {
					for (Commentaire comm : match.getCommentaire()) {
						onglet.getAdapter().addItem(comm);
					}
				}


				((MySimpleListAdapter) onglet.getAdapter()).notifyDataSetChanged();
			}
		});

		resumeOnglet.setWsLoader(new Onglet.WSLoader() {
			@Override
			public void callWS(boolean isRefresh) {
				ProxyServices.getFicheMatchResume(application,
						Cache.getInstance(context).idLangue,
						match,
						isRefresh,
						resumeOnglet,
						sport.id);
			}
		});

		compoOnglet.setLoader(new Onglet.ViewLoader() {
			@SuppressWarnings("unchecked")
			@Override
			public void loadData(Onglet onglet) {
				MySimpleListAdapter<ItemEquipe> adapter;

				// Low-density screens, or typeCompo 2, get a plain list of players; otherwise a
				// pitch drawing is used. This condition must stay identical to the one in callWS,
				// because each branch casts the stored view and adapter to its own type.
				if (context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_LOW ||
						match.getTypeCompo() == 2) {
					if (onglet.getAdapter() == null) {
						ListView view = new ListView(context);

						view.setDividerHeight(0);

						adapter = new ListeCompoAdapter(context, new ArrayList<ItemEquipe>());
						view.setAdapter(adapter);
						view.setCacheColorHint(0);
						onglet.setView(view);
						onglet.setAdapter(adapter);
					} else {
						ListView view = (ListView) onglet.getView();
					}

					onglet.getAdapter().clear();
					if (match.getListeJoueurs() != null) {
						for (ItemEquipe comm : match.getListeJoueurs()) {
							onglet.getAdapter().addItem(comm);
						}
					}


					((MySimpleListAdapter) onglet.getAdapter()).notifyDataSetChanged();

				} else {
					CompositionLayout compoLayout;
					if (onglet.getView() == null) {
						compoLayout = new CompositionLayout(context);
						onglet.setView(compoLayout);
					} else {
						compoLayout = (CompositionLayout) onglet.getView();
					}

					compoLayout.setComposition(match.getComposition());
					// Both teams must be non-null here.
					compoLayout.setLibelleEquipe1(match.getEquipe1().getNom());
					compoLayout.setLibelleEquipe2(match.getEquipe2().getNom());
					compoLayout.dessinerTerrain();

				}

			}
		});

		compoOnglet.setWsLoader(new Onglet.WSLoader() {
			@Override
			public void callWS(boolean isRefresh) {


				// Chooses the list service or the pitch service, using the same test as the view
				// loader so that the fetched data fits the view it builds.
				if (context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_LOW ||
						match.getTypeCompo() == 2)
					ProxyServices.getFicheMatchCompo(application,
							Cache.getInstance(context).idLangue,
							match,
							isRefresh,
							compoOnglet,
							sport.id);
				else
					ProxyServices.getFicheMatchCompoTerrain(application,
							Cache.getInstance(context).idLangue,
							match,
							isRefresh,
							compoOnglet,
							sport.id);

			}
		});

		tempsFortOnglet.setLoader(new Onglet.ViewLoader() {
			@Override
			public void loadData(Onglet onglet) {
				// A new ListView and adapter are made on every load.
				ListView view = new ListView(context);
				view.setDivider(getResources().getDrawable(R.drawable.divider));
				view.setDividerHeight(1);
				// Sorts the match's details list in place, so the Match itself is reordered; a
				// null list would throw.
				Collections.sort(match.getListeDetails(), new ComparatorDetailsByTime());
				ListeTempsFortsAdapter adapter = new ListeTempsFortsAdapter(context, match.getListeDetails());
				view.setCacheColorHint(0);
				view.setAdapter(adapter);
				onglet.setView(view);
			}
		});

		tempsFortOnglet.setWsLoader(new Onglet.WSLoader() {
			@Override
			public void callWS(boolean isRefresh) {
				ProxyServices.getFicheMatchTpsForts(application,
						Cache.getInstance(context).idLangue,
						match,
						isRefresh,
						tempsFortOnglet,
						sport.id);
			}
		});

		videosOnglet.setWsLoader(new Onglet.WSLoader() {
			@Override
			public void callWS(boolean isRefresh) {
				ProxyServices.getFicheMatchVideo(application,
						Cache.getInstance(context).idLangue,
						match,
						isRefresh,
						videosOnglet,
						sport.id);
			}
		});

		videosOnglet.setLoader(new Onglet.ViewLoader() {
			@Override
			public void loadData(Onglet onglet) {
				// A new ListView is built on every load. The adapter is attached only when the
				// video list is non-null, so with no videos the list stays empty.
				ListView view = new ListView(context);
				view.setDivider(getResources().getDrawable(R.drawable.divider_video));
				view.setCacheColorHint(0);
				view.setDividerHeight(3);

				if (match.getListeVideos() != null) {
					ListeVideosAdapter adapter = new ListeVideosAdapter(context, match.getListeVideos(), match.getEquipe1().getNom(),
							match.getEquipe2().getNom());
					view.setAdapter(adapter);

				}

				view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						// Reads the URL from the clicked ActionVideo and shows it in a warning
						// dialog before anything is opened.
						final String uri = ((ActionVideo) view.getItemAtPosition(position)).getUrl();
						final Dialog mDialog = new Dialog(context, DimensionHelper.getAvertissementVideoTheme(context));
						mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

						LayoutInflater lf = LayoutInflater.from(context);
						View content = lf.inflate(R.layout.avertissement_video, null);
						TextView text = (TextView) content.findViewById(R.id.urlAvertissement);
						text.setText(uri);

						text = (TextView) content.findViewById(R.id.conditionAvertissement);
						// The conditions text opens the URL from resources in a browser through
						// ACTION_VIEW.
						text.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(context.getString(R.string.avertissement_video_condition_url)));

								context.startActivity(intent);
							}
						});
						Button voirVideo = (Button) content.findViewById(R.id.voirVideo);
						// The dialog is dismissed before the video URL is handed to ACTION_VIEW.
						voirVideo.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								mDialog.dismiss();
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(uri));

								context.startActivity(intent);
							}
						});

						ImageView close = (ImageView) content.findViewById(R.id.close_popup);
						close.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								mDialog.dismiss();
							}
						});
						mDialog.setContentView(content);
						// A transparent window background lets the inflated layout's own shape
						// show at the edges.
						mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						mDialog.show();
					}
				});
				onglet.setView(view);
			}
		});
	}

	public Match getMatch() {
		return match;
	}


	public void setMatch(Match match) {
		this.match = match;
	}

	public FrameLayout getView() {
		return view;
	}

	public void setView(FrameLayout view) {
		this.view = view;
	}

	public TreeMap<Integer, Onglet> getListe() {
		return liste;
	}

	public Onglet getSelectedItem() {
		return liste.get(selectedItem);
	}

	public void setListe(TreeMap<Integer, Onglet> liste) {
		this.liste = liste;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public Onglet getOngletFromId(int id) {
		// Maps a tab id to its Onglet: 0 temps forts, 1 resume, 2 stats, 3 compo, 4 prono, 5
		// cotes, 6 videos. Any other id, or a call before initOnglet, gives null.
		return id == 4 ? pronoOnglet : id == 2
				? statsOnglet : id == 5
						? cotesOnglet : id == 3
								? compoOnglet : id == 0
										? tempsFortOnglet : id == 1
												? resumeOnglet : id == 6 ? videosOnglet : null;
	}

	/**
	 * Ajoute les onglets de la liste dans la vue, puis dessine la vue
	 * sélectionnée.
	 */
	public void notifyAllChanged(boolean isInit) {
		// The buttons are rebuilt only on init or when the button count no longer matches liste.
		// Selection resets to key 0. On init the first load passes isRefresh false, and on later
		// rebuilds it passes true.
		if (this.getChildCount() != liste.size() || isInit) {
			removeAllViews();
			selectedItem = 0;
			dimension = new OngletDimension(context, liste.size(), 4);
			for (Map.Entry<Integer, Onglet> entry : liste.entrySet()) {
				addView(getRadioButton(context, entry.getValue(), entry.getKey()));
			}
			setRefreshState(!isInit);
			refreshManager.startThreadExecutant();
		}
		onFinishInflate();
		// Always redraws, so a call with no rebuild still refreshes the host's content.
		drawCurrentView();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// No null check, so a size listener must be set before the first layout pass.
		sizeChangedListener.OnSizeChanged();
	}

	private RadioButton getRadioButton(Context ctx, Onglet onglet, int index) {
		RadioButton segment;
		liste.size();

		segment = (RadioButton) LayoutInflater.from(ctx).inflate(R.layout.radio_button_full, null);
		// A generated id lets drawCurrentView call check() on this button. The click listener
		// carries the tab's key rather than its child position.
		segment.setId(DataHelper.generateViewId());
		segment.setMinimumWidth(dimension.width);
		segment.setMinimumHeight(dimension.height);
		segment.setPadding(30, 0, 30, 0);
		segment.setText(onglet.getTitle());
		segment.setClickable(true);
		segment.setFocusable(true);
		segment.setOnClickListener(new FicheMatchOngletClickedListener(index, onglet));

		return segment;
	}

	/**
	 * Dessine la vue sélectionnée.
	 */
	private void drawCurrentView() {
		// The check is cleared first so that only the selected child ends up checked.
		clearCheck();
		if (liste != null && liste.size() > 0) {
			view.removeView(liste.get(selectedItem).getView());
			// The host is emptied so the selected tab's view, which may already sit in it, can be
			// added again without an "already has a parent" error. A null host view would throw
			// here.
			view.removeAllViews();
			if (liste.get(selectedItem).getView() != null) {
				view.addView(liste.get(selectedItem).getView());
			}
		}
		if (getChildAt(selectedItem) != null) {
			check(getChildAt(selectedItem).getId());
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	public void setSport(Sport sport) {
		this.sport = sport;
	}

	public void setProgressView(View progress) {
		this.progress = progress;
	}

	public Thread getRefreshOngletsThread() {
		// Each call returns a new, unstarted thread.
		return new Thread() {
			@Override
			public void run() {
				try {
					while (!isInterrupted()) {
						// Sleeps for the larger of the Cache interval and the tab's refresh time.
						// With an interval of 30000, a tab value of 60000 sleeps 60000, while a
						// value of 0 or 20000 sleeps 30000.
						if (liste.get(selectedItem).getTimeRefresh() <= Cache.getInstance(context).interval) {
							sleep(Cache.getInstance(context).interval);
						} else {
							sleep(liste.get(selectedItem).getTimeRefresh());
						}

						if (!isInterrupted()) {

							// The interrupt flag is checked again after sleeping so that a stop
							// during the wait does not start one more load.
							refreshManager.startThreadExecutant();
						}
					}
				} catch (InterruptedException e) {
					// An interrupt during sleep ends the loop; calling interrupt() again restores
					// the flag.
					interrupt();
				}
			}
		};
	}

	protected void checkRefreshState() {
		// A refresh time of 0 marks a tab that never refreshes, so periodic refresh stops. A
		// missing tab falls through to startLoading.
		if (liste.get(selectedItem) != null && liste.get(selectedItem).getTimeRefresh() == 0) {
			refreshManager.stopManager();
			isRefresh = false;
		} else {
			startLoading();
		}
	}

	public void startLoading() {
		isRefresh = true;
		// The manager is started only if it is not already alive, which avoids a second periodic
		// loop.
		if (!refreshManager.isThreadManagerAlive()) {
			refreshManager.startThreadManager();
		}
	}

	public void setRefreshState(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}

	private class FicheMatchOngletClickedListener implements OnClickListener {
		private final int mSegmentIndex;
		private Onglet mOnglet;

		private FicheMatchOngletClickedListener(int segmentIndex, Onglet onglet) {
			mSegmentIndex = segmentIndex;
			mOnglet = onglet;
		}

		@Override
		public void onClick(View v) {
			selectedItem = mSegmentIndex;
			isRefresh = false;
			refreshManager.stopManager();
			refreshManager.startThreadExecutant();
			drawCurrentView();
		}

	}

	public OnOngletControllerSizeChangedListener getSizeChangedListener() {
		return sizeChangedListener;
	}

	public void setSizeChangedListener(
			OnOngletControllerSizeChangedListener sizeChangedListener) {
		this.sizeChangedListener = sizeChangedListener;
	}

	public void setFromStats(boolean isFromStats) {
		// Passed through to the statistics service call.
		this.isFromStats = isFromStats;
	}

	/**
	 * Implemented by the owner to react after this group's size changes.
	 */
	public interface OnOngletControllerSizeChangedListener {
		public void OnSizeChanged();
	}
}
