/*
 * Represents one football event (a match) as lazily filled fields, each held in a container whose
 * getAsync call is given a loader that says how to fetch that value through the injected managers.
 * Most scalar getters use a loader that asks the event manager to refresh the whole event and then
 * only signals completion, so the value is filled only if that refresh stores it through the
 * matching setter. List getters use loaders that call a dedicated event manager method and store
 * the result. Linked entities (competition detail, location, videos, referees, history) load in
 * two stages, first an id or ids and then the entities from their own manager. Every public setter
 * except the two history list setters calls the inherited setChanged after storing its value.
 */
package com.dralenix.livefootball.structure.entity;

import com.dralenix.livefootball.structure.data.Stream;
import com.dralenix.livefootball.structure.data.comment.Comment;
import com.dralenix.livefootball.structure.data.highlight.Highlight;
import com.dralenix.livefootball.structure.data.odds.OddsCategory;
import com.dralenix.livefootball.structure.data.score.Score;
import com.dralenix.livefootball.structure.data.statistic.StatisticCategory;
import com.dralenix.livefootball.structure.data.streaming.Streaming;
import com.dralenix.livefootball.structure.data.weather.Weather;
import com.dralenix.livefootball.structure.entity.model.Entity;
import com.dralenix.livefootball.structure.entity.model.GetListener;
import com.dralenix.livefootball.structure.entity.model.container.Container;
import com.dralenix.livefootball.structure.entity.model.container.EntityContainer;
import com.dralenix.livefootball.structure.entity.model.container.ListContainer;
import com.dralenix.livefootball.structure.entity.model.container.ListEntityContainer;
import com.dralenix.livefootball.structure.entity.model.container.WeakEntityContainer;
import com.dralenix.livefootball.structure.manager.ICompetitionDetailManager;
import com.dralenix.livefootball.structure.manager.IEventManager;
import com.dralenix.livefootball.structure.manager.ILocationManager;
import com.dralenix.livefootball.structure.manager.IManager;
import com.dralenix.livefootball.structure.manager.IManager.Listener;
import com.dralenix.livefootball.structure.manager.IPeopleManager;
import com.dralenix.livefootball.structure.manager.IVideoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDateTime;

/**
 * Abstract, so concrete subclasses are built with the five managers that every loader below relies
 * on.
 */
public abstract class Event extends Entity {
	protected static String TAG = "Event";

	/**
	 * Each constant carries a numeric code passed to its constructor; the codes run 1 to 11 in
	 * declaration order, and Unknown uses 101, so they cannot be derived from ordinal().
	 */
	public static enum State {
		INCOMMING(1), 
		RUNNING(2), 
		FINISHED(3), 
		DELAYED(4), 
		ABORT_1(5), 
		ABORT_2(6), 
		INTERUPT(7), 
		ABORT(8), 
		CANCELED(9),
		WITHDRAW_1(10),
		WITHDRAW_2(11),
		Unknown(101);
		
		private int state; 
		
		private State(int state) {
			this.state = state;
		}	
	};
	
	/**
	 * The numeric code is a public field, so callers can read it directly; the values are 0, 1 and
	 * 2 and match the ordinals here.
	 */
	public static enum Coverage {
		NONE(0),
		LIVE(1),
		LIVE_AND_STATS(2);
		
		public int coverage; 
		
		private Coverage(int coverage) {
			this.coverage = coverage;
		}	
	};
	
	/**
	 * include some Types of the Event. 
	 *
	 */
	public static enum DataType {
		/**
		 * All types
		 */
		ALL(-1),
		COMMENT(1),
		HIGHLIGHT(0),
		STATISTIC(2),
		COMPOSITION(3),
		PRONOSTIC(4),
		ODDS(5),
		VIDEO(6),
		RANKING(7),
		TRACKER(8),
		NEWS(9);

		
		/**
		 * This number is not the ordinal: HIGHLIGHT is declared third, so its ordinal is 2, but
		 * its identifier is 0, and ALL has ordinal 0 but identifier -1.
		 */
		private int identifier;
		
		private DataType(int identifier) {
			this.identifier = identifier;
		}
		
		/**
		 * Use this rather than ordinal() when a numeric tab type is needed; for example COMMENT
		 * returns 1 and STATISTIC returns 2.
		 */
		public int getIdentifier() {
			return identifier;
		}
	};
	
	/**
	 * Holds the competition detail either as a bare id set by setCompetitionDetailId or as the
	 * loaded entity set by setCompetitionDetail.
	 */
	protected WeakEntityContainer<CompetitionDetail> competitionDetail = new WeakEntityContainer<CompetitionDetail>();
	protected Container<String> description = new Container<String>();
	protected Container<State> state = new Container<State>();
	protected Container<LocalDateTime> date = new Container<LocalDateTime>();
	protected Container<Integer> day = new Container<Integer>();
	protected Container<String> mRound = new Container<String>();
	protected Container<LocalDateTime> datePeriod = new Container<LocalDateTime>();
	protected Container<Integer> period = new Container<Integer>();
	protected Container<Boolean> video = new Container<Boolean>();
	protected Container<Coverage> coverage = new Container<Event.Coverage>();
	protected EntityContainer<Location> location = new EntityContainer<Location>();
	protected Container<Integer> spectators = new Container<Integer>();
	protected Container<String> gamePhase = new Container<String>();
	/**
	 * One score container per position key; entries are created on first use by getScore or
	 * putScore, so the map starts empty and grows with each new position asked for.
	 */
	protected Map<Integer, Container<Score>> scoreMap = new HashMap<Integer, Container<Score>>();
	protected ListContainer<Comment> commentList = new ListContainer<Comment>();
	protected ListContainer<Highlight> highlightList = new ListContainer<Highlight>();
	protected ListContainer<OddsCategory> oddsCategoryList = new ListContainer<OddsCategory>();
	protected ListContainer<StatisticCategory> statisticCategoryList = new ListContainer<StatisticCategory>();
	protected ListEntityContainer<Video> videoList = new ListEntityContainer<Video>();
	protected ListEntityContainer<People> refereeList = new ListEntityContainer<People>();
	protected ListContainer<DataType> mTabs = new ListContainer<DataType>();
	protected ListContainer<Streaming> streamingList = new ListContainer<Streaming>();
	protected Container<Weather> weather = new Container<Weather>();
	protected Container<String> groundState = new Container<String>();
	protected Container<OddsCategory> mTip = new Container<OddsCategory>();
	protected Container<Integer> mScoreRadarId = new Container<Integer>();
	protected Container<Integer> mIsWidget = new Container<Integer>();
	/**
	 * Linked history events stored by id and entity, which is separate from historyEventList
	 * below.
	 */
	protected ListEntityContainer<Event> historyList = new ListEntityContainer<Event>();
	/**
	 * A plain list with no loader; it changes only through setHistoryEventList, and the getter
	 * hands out this same list object.
	 */
	protected List<Event> historyEventList = new ArrayList<Event>();
	protected Container<String> mAdUrl =  new Container<String>();
	protected Container<String> mAdImageURL = new Container<String>();
	protected Container<String> mCupRoundName = new Container<String>();
	protected Container<Stream> mStream = new Container<Stream>();
	protected Container<Share> mShare = new Container<Event.Share>();
	protected Container<Integer> mAggregatedWinner = new Container<Integer>();
	protected Container<ArrayList<PreviousEvents>> mPreviousEvent = new Container<ArrayList<PreviousEvents>>();
	protected Container<Integer> mCompetitionID = new Container<Integer>();
	protected Container<Integer> mCompetitionCallID = new Container<Integer>();
	protected Container<Boolean> news = new Container<Boolean>();
	
	
	/**
	 * Shared by all the loaders below; none of them checks these for null, so a null manager only
	 * fails when a value is first loaded through it.
	 */
	protected IEventManager eventManager;
	protected ICompetitionDetailManager competitionDetailManager;
	protected ILocationManager locationManager;
	protected IVideoManager videoManager;
	protected IPeopleManager peopleManager;
	

	/**
	 * Only stores the managers; every data container starts empty and is filled later by setters
	 * or loaders.
	 */
	public Event(IEventManager eventManager, ICompetitionDetailManager competitionDetailManager, ILocationManager locationManager, IVideoManager videoManager, IPeopleManager peopleManager) {
		this.eventManager = eventManager;
		this.competitionDetailManager = competitionDetailManager;
		this.locationManager = locationManager;
		this.videoManager = videoManager;
		this.peopleManager = peopleManager;
	}
	
	@Override
	public void refresh(final GetListener<Entity> listener) {
		// Refreshes the whole event through the event manager and forwards the refreshed Event to
		// the caller's listener, which accepts it as an Entity.
		eventManager.refresh(this, new Listener<Event>() {
			@Override
			public void notify(Event entity) {
				listener.notify(entity);
			}
		});
	}
	
	// -- CompetitionDetail
	public void setCompetitionDetailId(int competitionDetailId) {
		// Stores only the id, so a later getCompetitionDetail can fetch the entity through
		// loadEntity.
		this.competitionDetail.setId(competitionDetailId);
		setChanged();
	}
	public CompetitionDetail getCompetitionDetail() {
		// Convenience form that passes mode 0 and no listener, which is the same default that
		// every other no-argument getter in this class uses.
		return getCompetitionDetail((byte) 0, null);
	}
	/**
	 * Two-stage load: loadId refreshes the event so the competition detail id can be set, and
	 * loadEntity fetches the detail for a known id, stores it with setCompetitionDetail, and only
	 * then signals the callback.
	 */
	public CompetitionDetail getCompetitionDetail(byte mode, GetListener<CompetitionDetail> getListener) {
		return competitionDetail.getAsync(mode, getListener, new WeakEntityContainer.GetLoader() {
			@Override
			public void loadId(final WeakEntityContainer.GetLoadedCallback getLoadedCallback) {
				// Stores nothing itself; the id is available only if the refresh calls
				// setCompetitionDetailId.
				eventManager.refresh(Event.this, new Listener<Event>() {
					@Override
					public void notify(Event entity) {
						getLoadedCallback.callback();
					}}
				);
			}
			
			@Override
			public void loadEntity(int id,
					final WeakEntityContainer.GetLoadedCallback getLoadedCallback) {
				competitionDetailManager.getById(id, new IManager.Listener<CompetitionDetail>() {
					@Override
					public void notify(CompetitionDetail competitionDetail) {
						// Stores the entity before signalling, so the container already holds it
						// when the callback runs.
						setCompetitionDetail(competitionDetail);
						getLoadedCallback.callback();
					}
				});
			}
		});
	}
	public void setCompetitionDetail(CompetitionDetail detail) {
		this.competitionDetail.setData(detail);
		setChanged();
	}


	// -- Description
	public String getDescription() {
		return getDescription((byte) 0, null);
	}
	public String getDescription(final byte mode, final GetListener<String> getListener) {
		// Typical scalar getter: the loader refreshes the whole event and then signals, relying on
		// the refresh to have called setDescription, since the loader writes nothing to the
		// container.
		return description.getAsync(mode, getListener, new Container.GetLoader() {
			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				eventManager.refresh(Event.this, new Listener<Event>() {
					@Override
					public void notify(Event entity) {
						getLoadedCallback.callback();
					}}
				);
			}
		});
	}
	public void setDescription(String description) {
		this.description.setData(description);
		setChanged();
	}

	// -- State
	public State getState() {
		return getState((byte) 0, null);
	}
	/**
	 * Same refresh-only loader as getDescription; the state is filled only if the refresh calls
	 * setState.
	 */
	public State getState(final byte mode, final GetListener<State> getListener) {
		return state.getAsync(mode, getListener, new Container.GetLoader() {
			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				eventManager.refresh(Event.this, new Listener<Event>() {
					@Override
					public void notify(Event entity) {
						getLoadedCallback.callback();
					}}
				);
			}
		});
	}
	public void setState(State state) {
		this.state.setData(state);
		setChanged();
	}
	
	// -- LocalDateTime
	public LocalDateTime getDate() {
		return getDate((byte) 0, null);
	}
	/**
	 * Refresh-only loader; the kickoff date arrives only through setDate during the refresh.
	 */
	public LocalDateTime getDate(final byte mode, final GetListener<LocalDateTime> getListener) {
		return date.getAsync(mode, getListener, new Container.GetLoader() {
			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				eventManager.refresh(Event.this, new Listener<Event>() {
					@Override
					public void notify(Event entity) {
						getLoadedCallback.callback();
					}}
				);
			}
		});
	}
	public void setDate(LocalDateTime date) {
		this.date.setData(date);
		setChanged();
	}
	
	// -- Day
	public Integer getDay() {
		return getDay((byte) 0, null);
	}
	/**
	 * @return day of the event
	 */
	public Integer getDay(final byte mode, final GetListener<Integer> getListener) {
		return day.getAsync(mode, getListener, new Container.GetLoader() {
			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				eventManager.refresh(Event.this, new Listener<Event>() {
					@Override
					public void notify(Event entity) {
						getLoadedCallback.callback();
					}}
				);
			}
		});
	}
	public void setDay(Integer day) {
		this.day.setData(day);
		setChanged();
	}
	
	// -- Round
	public String getRound() {
		return getRound((byte) 0, null);
	}
	/**
	 * @return round of the event
	 */
	public String getRound(final byte mode, final GetListener<String> getListener) {
		// Reads mRound; the loader triggers a full event refresh rather than a round-specific
		// request.
		return mRound.getAsync(mode, getListener, new Container.GetLoader() {
			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				eventManager.refresh(Event.this, new Listener<Event>() {
					@Override
					public void notify(Event entity) {
						getLoadedCallback.callback();
					}}
				);
			}
		});
	}
	public void setRound(String round) {
		this.mRound.setData(round);
		setChanged();
	}

	// -- Video
	public Boolean hasVideo() {
		return hasVideo((byte) 0, null);
	}
	/**
	 * Returns the boxed Boolean held in the video container; the refresh must call setHasVideo for
	 * it to be filled.
	 */
	public Boolean hasVideo(final byte mode, final GetListener<Boolean> getListener) {
		return video.getAsync(mode, getListener, new Container.GetLoader() {
			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				eventManager.refresh(Event.this, new Listener<Event>() {
					@Override
					public void notify(Event entity) {
						getLoadedCallback.callback();
					}}
				);
			}
		});
	}
	public void setHasVideo(Boolean hasVideo) {
		this.video.setData(hasVideo);
		setChanged();
	}
	
	// -- Coverage
	public Coverage getCoverage() {
		return getCoverage((byte) 0, null);
	}
	/**
	 * Refresh-only loader for the Coverage enum value.
	 */
	public Coverage getCoverage(final byte mode, final GetListener<Coverage> getListener) {
		return coverage.getAsync(mode, getListener, new Container.GetLoader() {
			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				eventManager.refresh(Event.this, new Listener<Event>() {
					@Override
					public void notify(Event entity) {
						getLoadedCallback.callback();
					}}
				);
			}
		});
	}
	public void setCoverage(Coverage coverage) {
		this.coverage.setData(coverage);
		setChanged();
	}
	
	// -- Aggregated Winner
	public Integer getAggregateWinner() {
		return getAggregateWinner((byte) 0, null);
	}
	/**
	 * The getter is named getAggregateWinner and the setter setAggregatedWinner; both work on
	 * mAggregatedWinner.
	 */
	public Integer getAggregateWinner(final byte mode, final GetListener<Integer> getListener) {
		return mAggregatedWinner.getAsync(mode, getListener, new Container.GetLoader() {
			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				eventManager.refresh(Event.this, new Listener<Event>() {
					@Override
					public void notify(Event entity) {
						getLoadedCallback.callback();
					}}
				);
			}
		});
	}
	public void setAggregatedWinner(Integer winnerID) {
		this.mAggregatedWinner.setData(winnerID);
		setChanged();
	}
	
	//-- CompetitionIdForEvent
	public Integer getCompetitionIdForEvent() {
		return getCompetitionIdForEvent((byte) 0, null);
	}
	/**
	 * Reads mCompetitionID, which is separate from the id kept inside the competitionDetail
	 * container.
	 */
	public Integer getCompetitionIdForEvent(final byte mode, final GetListener<Integer> getListener) {
		return mCompetitionID.getAsync(mode, getListener, new Container.GetLoader() {
			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				eventManager.refresh(Event.this, new Listener<Event>() {
					@Override
					public void notify(Event entity) {
						getLoadedCallback.callback();
					}}
				);
			}
		});
	}
	public void setCompetitionIdForEvent(Integer competitionID) {
		this.mCompetitionID.setData(competitionID);
		setChanged();
	}
	
	
	
	//-- CompetitionCallIDForEvent
	public Integer getCompetitionCallIdForEvent() {
		return getCompetitionCallIdForEvent((byte) 0);
	}
	/**
	 * Takes no listener and passes null to getAsync, so callers cannot be notified when an
	 * asynchronous load of this value finishes.
	 */
	public Integer getCompetitionCallIdForEvent(final byte mode) {
		return mCompetitionCallID.getAsync(mode, null, new Container.GetLoader() {
			
			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				eventManager.refresh(Event.this, new Listener<Event>() {
					@Override
					public void notify(Event entity) {
						getLoadedCallback.callback();
					}
				});
			}
		});
	}
	public void setCompetitionCallIDForEvent(Integer competitionCallID) {
		this.mCompetitionCallID.setData(competitionCallID);
		setChanged();
	}
	
	

	
	
	// -- Previous Event
	public ArrayList<PreviousEvents> getPreviousEvent() {
		return getPreviousEvent((byte) 0, null);
	}
	/**
	 * The container holds a whole ArrayList, so setPreviousEvent replaces the list rather than
	 * adding to it.
	 */
	public ArrayList<PreviousEvents> getPreviousEvent(final byte mode, final GetListener<ArrayList<PreviousEvents>> getListener) {
		return mPreviousEvent.getAsync(mode, getListener, new Container.GetLoader() {
			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				eventManager.refresh(Event.this, new Listener<Event>() {
					@Override
					public void notify(Event entity) {
						getLoadedCallback.callback();
					}}
				);
			}
		});
	}
	public void setPreviousEvent(ArrayList<PreviousEvents> previousEvent) {
		this.mPreviousEvent.setData(previousEvent);
		setChanged();
	}
	
	// -- location
	public void setLocationId(int locationId) {
		this.location.setId(locationId);
		setChanged();
	}
	public Location getLocation() {
		return getLocation((byte) 0, null);
	}
	/**
	 * Two-stage load like getCompetitionDetail: loadId refreshes the event to learn the location
	 * id, and loadEntity fetches it from the location manager.
	 */
	public Location getLocation(byte mode, GetListener<Location> getListener) {
		return location.getAsync(mode, getListener, new EntityContainer.GetLoader() {
			@Override
			public void loadId(final EntityContainer.GetLoadedCallback getLoadedCallback) {
				eventManager.refresh(Event.this, new Listener<Event>() {
					@Override
					public void notify(Event entity) {
						getLoadedCallback.callback();
					}}
				);				
			}

			@Override
			public void loadEntity(final int locationId,
					final EntityContainer.GetLoadedCallback getLoadedCallback) {
				locationManager.getById(locationId, new Listener<Location>() {
					@Override
					public void notify(Location location) {
						// Stores the location before signalling, so the container is filled when
						// the callback runs.
						setLocation(location);
						getLoadedCallback.callback();
					}
				});
			}
		});
	}
	public void setLocation(Location location) {
		this.location.setData(location);
		setChanged();
	}

	// -- Spectators
	public Integer getSpectators() {
		return getSpectators((byte) 0, null);
	}
	/**
	 * Refresh-only loader; the spectator count is boxed and is filled only by setSpectators.
	 */
	public Integer getSpectators(final byte mode, final GetListener<Integer> getListener) {
		return spectators.getAsync(mode, getListener, new Container.GetLoader() {
			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				eventManager.refresh(Event.this, new Listener<Event>() {
					@Override
					public void notify(Event entity) {
						getLoadedCallback.callback();
					}}
				);
			}
		});
	}
	public void setSpectators(Integer spectators) {
		this.spectators.setData(spectators);
		setChanged();
	}

	// -- GamePhase
	public String getGamePhase() {
		return getGamePhase((byte) 0, null);
	}
	/**
	 * Refresh-only loader for the game phase text.
	 */
	public String getGamePhase(final byte mode, final GetListener<String> getListener) {
		return gamePhase.getAsync(mode, getListener, new Container.GetLoader() {
			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				eventManager.refresh(Event.this, new Listener<Event>() {
					@Override
					public void notify(Event entity) {
						getLoadedCallback.callback();
					}}
				);
			}
		});
	}
	public void setGamePhase(String gamePhase) {
		this.gamePhase.setData(gamePhase);
		setChanged();
	}

	// -- Period
	public Integer getPeriod() {
		return getPeriod((byte) 0, null);
	}
	/**
	 * Refresh-only loader for the period number; datePeriod below is a separate container.
	 */
	public Integer getPeriod(final byte mode, final GetListener<Integer> getListener) {
		return period.getAsync(mode, getListener, new Container.GetLoader() {
			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				eventManager.refresh(Event.this, new Listener<Event>() {
					@Override
					public void notify(Event entity) {
						getLoadedCallback.callback();
					}}
				);
			}
		});
	}
	public void setPeriod(Integer period) {
		this.period.setData(period);
		setChanged();
	}

	// -- DatePeriod
	public LocalDateTime getDatePeriod() {
		return getDatePeriod((byte) 0, null);
	}
	/**
	 * Refresh-only loader for the date tied to the current period.
	 */
	public LocalDateTime getDatePeriod(final byte mode, final GetListener<LocalDateTime> getListener) {
		return datePeriod.getAsync(mode, getListener, new Container.GetLoader() {
			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				eventManager.refresh(Event.this, new Listener<Event>() {
					@Override
					public void notify(Event entity) {
						getLoadedCallback.callback();
					}}
				);
			}
		});
	}
	public void setDatePeriod(LocalDateTime datePeriod) {
		this.datePeriod.setData(datePeriod);
		setChanged();
	}

	// -- Score
	public Score getScore(int position) {
		return getScore(position, (byte) 0, null);
	}
	/**
	 * Creates an empty container for a new position before delegating, so asking for an unknown
	 * position adds a map entry; for example, getScore(3) on an empty map leaves one entry keyed
	 * 3.
	 */
	public Score getScore(int position, final byte mode, final GetListener<Score> getListener) {
		if (!scoreMap.containsKey(position)) {
			scoreMap.put(position, new Container<Score>());
		}
		// The loader refreshes the whole event, so the score for this position is filled only if
		// the refresh calls putScore with the same key.
		return scoreMap.get(position).getAsync(mode, getListener, new Container.GetLoader() {
			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				eventManager.refresh(Event.this, new Listener<Event>() {
					@Override
					public void notify(Event entity) {
						getLoadedCallback.callback();
					}}
				);
			}
		});
	}
	/**
	 * Uses the same lazy creation as getScore, so the first put for a position creates its
	 * container and later puts overwrite its data.
	 */
	public void putScore(int position, Score score) {
		if (!scoreMap.containsKey(position)) {
			scoreMap.put(position, new Container<Score>());
		}
		scoreMap.get(position).setData(score);
		setChanged();
	}
	
	// -- Comment
	public List<Comment> getCommentList() {
		return getCommentList((byte) 0, null);
	}
	/**
	 * List getter with a dedicated loader: the event manager fetches the comments, setCommentList
	 * stores them, and only then is the callback signalled.
	 */
	public List<Comment> getCommentList(final byte mode, GetListener<List<Comment>> getListener) {
		return commentList.getAsync(mode, getListener, new ListContainer.GetLoader() {
			@Override
			public void loadDatas(final ListContainer.GetLoadedCallback getLoadedCallback) {
				eventManager.loadCommentsFromEvent(Event.this, new Listener<List<Comment>>() {
					public void notify(List<Comment> _Comment) {
						setCommentList(_Comment);
						getLoadedCallback.callback();
					}
				});
			}
		});
	}
	public void setCommentList(List<Comment> commentList) {
		this.commentList.setData(commentList);
		setChanged();
	}

	// -- Highlight
	public List<Highlight> getHighlightList() {
		return getHighlightList((byte) 0, null);
	}
	public List<Highlight> getHighlightList(final byte mode, GetListener<List<Highlight>> getListener) {
		return highlightList.getAsync(mode, getListener, new ListContainer.GetLoader() {
			@Override
			public void loadDatas(final ListContainer.GetLoadedCallback getLoadedCallback) {
				// Dedicated highlight request; the result is stored through setHighlightList
				// before signalling.
				eventManager.loadHighlightsFromEvent(Event.this, new Listener<List<Highlight>>() {
					public void notify(List<Highlight> _Highlight) {
						setHighlightList(_Highlight);
						getLoadedCallback.callback();
					}
				});
			}
		});
	}
	public void setHighlightList(List<Highlight> highlightList) {
		this.highlightList.setData(highlightList);
		setChanged();
	}

	// -- OddsCategory
	public List<OddsCategory> getOddsCategoryList() {
		return getOddsCategoryList((byte) 0, null);
	}
	public List<OddsCategory> getOddsCategoryList(final byte mode, GetListener<List<OddsCategory>> getListener) {
		return oddsCategoryList.getAsync(mode, getListener, new ListContainer.GetLoader() {
			@Override
			public void loadDatas(final ListContainer.GetLoadedCallback getLoadedCallback) {
				// Dedicated odds request; the categories are stored before the callback.
				eventManager.loadOddsCategoriesFromEvent(Event.this, new Listener<List<OddsCategory>>() {
					public void notify(List<OddsCategory> _OddsCategory) {
						setOddsCategoryList(_OddsCategory);
						getLoadedCallback.callback();
					}
				});
			}
		});
	}
	public void setOddsCategoryList(List<OddsCategory> oddsCategoryList) {
		this.oddsCategoryList.setData(oddsCategoryList);
		setChanged();
	}

	// -- StatisticCategory
	public List<StatisticCategory> getStatisticCategoryList() {
		return getStatisticCategoryList((byte) 0, null);
	}
	public List<StatisticCategory> getStatisticCategoryList(final byte mode, GetListener<List<StatisticCategory>> getListener) {
		return statisticCategoryList.getAsync(mode, getListener, new ListContainer.GetLoader() {
			@Override
			public void loadDatas(final ListContainer.GetLoadedCallback getLoadedCallback) {
				// Dedicated statistics request; the categories are stored before the callback.
				eventManager.loadStatisticCategoriesFromEvent(Event.this, new Listener<List<StatisticCategory>>() {
					public void notify(List<StatisticCategory> _StatisticCategory) {
						setStatisticCategoryList(_StatisticCategory);
						getLoadedCallback.callback();
					}
				});
			}
		});
	}
	public void setStatisticCategoryList(List<StatisticCategory> statisticCategoryList) {
		this.statisticCategoryList.setData(statisticCategoryList);
		setChanged();
	}

	// -- Video
	public void setVideoIdList(List<Integer> videoIdList) {
		// Stores only ids; the Video entities are fetched later by loadEntities.
		videoList.setIds(videoIdList);
		setChanged();
	}
	public List<Video> getVideoList() {
		return getVideoList((byte) 0, null);
	}
	/**
	 * Two-stage list load: loadIds asks the event manager for video ids and stores them, and
	 * loadEntities fetches the videos by those ids from the video manager.
	 */
	public List<Video> getVideoList(final byte mode, GetListener<List<Video>> getListener) {
		return videoList.getAsync(mode, getListener, new ListEntityContainer.GetLoader() {
			@Override
			public void loadIds(final ListEntityContainer.GetLoadedCallback getLoadedCallback) {
				eventManager.loadVideoIdsFromEvent(Event.this, new Listener<List<Integer>>() {
					@Override
					public void notify(List<Integer> elements) {
						// Here videoList is the field, so the ids go into this event's container.
						videoList.setIds(elements);
						getLoadedCallback.callback();
					}
				});
			}

			@Override
			public void loadEntities(final int[] videoIds,
					final ListEntityContainer.GetLoadedCallback getLoadedCallback) {
				videoManager.getByIds(videoIds, new Listener<List<Video>>() {

					@Override
					public void notify(List<Video> videoList) {
						setVideoList(videoList);
						getLoadedCallback.callback();
					}
				});
			}
		});
	}
	public void setVideoList(List<Video> videoList) {
		this.videoList.setData(videoList);
		setChanged();
	}

	// -- Referee
	public void setRefereeIdList(List<Integer> refereeIdList) {
		// Stores referee ids only; the People entities are fetched by loadEntities.
		refereeList.setIds(refereeIdList);
		setChanged();
	}
	public List<People> getRefereeList() {
		return getRefereeList((byte) 0, null);
	}
	/**
	 * Same two-stage pattern as getVideoList, using the people manager for the entities.
	 */
	public List<People> getRefereeList(final byte mode, final GetListener<List<People>> getListener) {
		return refereeList.getAsync(mode, getListener, new ListEntityContainer.GetLoader() {
			@Override
			public void loadIds(final ListEntityContainer.GetLoadedCallback getLoadedCallback) {
				eventManager.loadRefereeIdsFromEvent(Event.this, new Listener<List<Integer>>() {
					@Override
					public void notify(List<Integer> elements) {
						refereeList.setIds(elements);
						getLoadedCallback.callback();
					}
				});
			}

			@Override
			public void loadEntities(final int[] refereeIds,
					final ListEntityContainer.GetLoadedCallback getLoadedCallback) {
				peopleManager.getByIds(refereeIds, new Listener<List<People>>() {

					@Override
					public void notify(List<People> refereeList) {
						setRefereeList(refereeList);
						getLoadedCallback.callback();
					}
				});
			}
		});
	}
	public void setRefereeList(List<People> refereeList) {
		this.refereeList.setData(refereeList);
		setChanged();
	}

	// Streaming
	public List<Streaming> getStreamingList() {
		return getStreamingList((byte) 0, null);
	}
	/**
	 * Dedicated streaming request; the result is stored through setStreamingList before the
	 * callback.
	 */
	public List<Streaming> getStreamingList(final byte mode, GetListener<List<Streaming>> getListener) {
		return streamingList.getAsync(mode, getListener, new ListContainer.GetLoader() {
			@Override
			public void loadDatas(final ListContainer.GetLoadedCallback getLoadedCallback) {
				eventManager.loadStreamingsFromEvent(Event.this, new Listener<List<Streaming>>() {
					public void notify(List<Streaming> _StatisticCategory) {
						setStreamingList(_StatisticCategory);
						getLoadedCallback.callback();
					}
				});
			}
		});
	}
	public void setStreamingList(List<Streaming> streamingList) {
		this.streamingList.setData(streamingList);
		setChanged();
	}
	
	// -- Weather
	public Weather getWeather() {
		return getWeather((byte) 0, null);
	}
	/**
	 * Unlike most scalar getters, this loader uses a dedicated weather request and stores the
	 * result itself before signalling.
	 */
	public Weather getWeather(byte mode, GetListener<Weather> getListener) {
		return weather.getAsync(mode, getListener, new Container.GetLoader() {
			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				eventManager.loadWeatherFromEvent(Event.this, new Listener<Weather>() {
					@Override
					public void notify(Weather weather) {
						setWeather(weather);
						getLoadedCallback.callback();
					}
				});
			}
		});
	}
	public void setWeather(Weather weather) {
		this.weather.setData(weather);
		setChanged();
	}
	
	// -- GroundState
	public String getGroundState() {
		return getGroundState((byte) 0, null);
	}
	/**
	 * Refresh-only loader for the ground state text.
	 */
	public String getGroundState(final byte mode, final GetListener<String> getListener) {
		return groundState.getAsync(mode, getListener, new Container.GetLoader() {
			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				eventManager.refresh(Event.this, new Listener<Event>() {
					@Override
					public void notify(Event entity) {
						getLoadedCallback.callback();
					}}
				);
			}
		});
	}
	public void setGroundState(String groundState) {
		this.groundState.setData(groundState);
		setChanged();
	}
	
	// -- DataType
	public List<DataType> getTabs() {
		return getTabs((byte) 0, null);
	}
	/**
	 * A list container, but its loader only refreshes the whole event, so the tabs are filled only
	 * if the refresh calls setTabs.
	 */
	public List<DataType> getTabs(final byte mode, final GetListener<List<DataType>> getListener) {
		return mTabs.getAsync(mode, getListener, new ListContainer.GetLoader() {
			
			@Override
			public void loadDatas(final ListContainer.GetLoadedCallback getLoadedCallback) {
				eventManager.refresh(Event.this, new Listener<Event>() {
					@Override
					public void notify(Event entity) {
						getLoadedCallback.callback();
					}}
				);

			}
		});
	}
	public void setTabs(List<DataType> tabs) {
		this.mTabs.setData(tabs);
		setChanged();
	}
	
	// -- History
	public void setHistoryIdList(List<Integer> historyIdList) {
		// Stores ids for the history container without calling setChanged.
		this.historyList.setIds(historyIdList);
	}
	public List<Event> getHistoryList() {
		return getHistoryList((byte) 0, null);
	}
	/**
	 * The loadEntities step fetches history events by id through the event manager and stores them
	 * with setHistoryList before signalling.
	 */
	public List<Event> getHistoryList(final byte mode, final GetListener<List<Event>> getListener) {
		return historyList.getAsync(mode, getListener, new ListEntityContainer.GetLoader() {
			
			@Override
			public void loadIds(final ListEntityContainer.GetLoadedCallback getLoadedCallback) {
			}

			@Override
			public void loadEntities(final int[] historyIds,
					final ListEntityContainer.GetLoadedCallback getLoadedCallback) {
				eventManager.getByIds(historyIds, new Listener<List<Event>>() {

					@Override
					public void notify(List<Event> eventList) {
						setHistoryList(eventList);
						getLoadedCallback.callback();
					}
				});
			}
		});
	}
	public void setHistoryList(List<Event> historyEventList) {
		// Stores loaded history entities without calling setChanged.
		this.historyList.setData(historyEventList);
	}
	
	public List<Event> getHistoryEventList() {
		// Returns the list itself, so changes made by the caller show up in this event.
		return historyEventList;
	}
	public void setHistoryEventList(List<Event> historyEventList) {
		// Replaces the reference and keeps the caller's list, without calling setChanged.
		this.historyEventList = historyEventList;
	}

	// -- Tips
	public OddsCategory getTip() {
		return getTip((byte) 0, null);
	}
	/**
	 * Refresh-only loader; the tip is held as a single OddsCategory.
	 */
	public OddsCategory getTip(final byte mode, final GetListener<OddsCategory> getListener) {
		return mTip.getAsync(mode, getListener, new Container.GetLoader() {
			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				eventManager.refresh(Event.this, new Listener<Event>() {
					@Override
					public void notify(Event entity) {
						getLoadedCallback.callback();
					}}
				);
			}
		});
	}
	public void setTip(OddsCategory tip) {
		this.mTip.setData(tip);
		setChanged();
	}

	// -- ScoreRadarId
	public Integer getScoreRadarId() {
		return getScoreRadarId((byte) 0, null);
	}
	/**
	 * Refresh-only loader for mScoreRadarId.
	 */
	public Integer getScoreRadarId(final byte mode, final GetListener<Integer> getListener) {
		return mScoreRadarId.getAsync(mode, getListener, new Container.GetLoader() {
			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				eventManager.refresh(Event.this, new Listener<Event>() {
					@Override
					public void notify(Event entity) {
						getLoadedCallback.callback();
					}}
				);
			}
		});
	}
	public void setScoreRadarId(Integer scoreRadarId) {
		this.mScoreRadarId.setData(scoreRadarId);
		setChanged();
	}

	// isWidget
	public int isWidget() {
		return isWidget((byte) 0, null);
	}
	/**
	 * Any exception from the lookup or from unboxing with intValue makes this return 0, so 0 is
	 * both a stored value and the fallback.
	 */
	public int isWidget(final byte mode, final GetListener<Integer> getListener) {
		try {
			return mIsWidget.getAsync(mode, getListener, new Container.GetLoader() {
				@Override
				public void load(final Container.GetLoadedCallback getLoadedCallback) {
					eventManager.refresh(Event.this, new Listener<Event>() {
						@Override
						public void notify(Event entity) {
							getLoadedCallback.callback();
						}}
					);
				}
			}).intValue();
		} catch (Exception e) {
			return 0;
		}
	}
	/**
	 * The int is autoboxed into the Integer container.
	 */
	public void setIsWidget(int isWidget) {
		this.mIsWidget.setData(isWidget);
		setChanged();
	}

	// -- AdImageUrl
	public String getAdImageURL() {
		return getAdImageURL((byte) 0, null);
	}
	/**
	 * Refresh-only loader for mAdImageURL.
	 */
	public String getAdImageURL(final byte mode, final GetListener<String> getListener) {
		return mAdImageURL.getAsync(mode, getListener, new Container.GetLoader() {
			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				eventManager.refresh(Event.this, new Listener<Event>() {
					@Override
					public void notify(Event entity) {
						getLoadedCallback.callback();
					}}
				);
			}
		});
	}
	public void setAdImageURL(String adImageURL) {
		this.mAdImageURL.setData(adImageURL);
		setChanged();
	}

	// -- AdURL
	public String getAdUrl() {
		return getAdUrl((byte) 0, null);
	}
	/**
	 * Refresh-only loader for mAdUrl.
	 */
	public String getAdUrl(final byte mode, final GetListener<String> getListener) {
		return mAdUrl.getAsync(mode, getListener, new Container.GetLoader() {
			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				eventManager.refresh(Event.this, new Listener<Event>() {
					@Override
					public void notify(Event entity) {
						getLoadedCallback.callback();
					}}
				);
			}
		});
	}
	public void setAdUrl(String adUrl) {
		this.mAdUrl.setData(adUrl);
		setChanged();
	}

	// -- CupRound
	public String getCupRoundName() {
		return getCupRoundName((byte) 0, null);
	}
	/**
	 * Refresh-only loader for the cup round name, which is held apart from mRound.
	 */
	public String getCupRoundName(final byte mode, final GetListener<String> getListener) {
		return mCupRoundName.getAsync(mode, getListener, new Container.GetLoader() {
			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				eventManager.refresh(Event.this, new Listener<Event>() {
					@Override
					public void notify(Event entity) {
						getLoadedCallback.callback();
					}}
				);
			}
		});
	}
	public void setCupRoundName(String cupRoundName) {
		this.mCupRoundName.setData(cupRoundName);
		setChanged();
	}

	// -- Stream
	public Stream getStream() {
		return getStream((byte) 0, null);
	}
	/**
	 * Refresh-only loader for the Stream value.
	 */
	public Stream getStream(final byte mode, final GetListener<Stream> getListener) {
		return mStream.getAsync(mode, getListener, new Container.GetLoader() {
			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				eventManager.refresh(Event.this, new Listener<Event>() {
					@Override
					public void notify(Event entity) {
						getLoadedCallback.callback();
					}}
				);
			}
		});
	}
	public void setStream(Stream stream) {
		this.mStream.setData(stream);
		setChanged();
	}		
	
	
	// -- SHARE
	public static class Share {
		public String text;
		public String URL;
		public String image;
	}
	public Share getShare() {
		return getShare((byte) 0, null);
	}
	/**
	 * Refresh-only loader; the Share is filled only if the refresh calls setShare.
	 */
	public Share getShare(final byte mode, final GetListener<Share> getListener) {
		return mShare.getAsync(mode, getListener, new Container.GetLoader() {
			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				eventManager.refresh(Event.this, new Listener<Event>() {
					@Override
					public void notify(Event entity) {
						getLoadedCallback.callback();
					}}
				);
			}
		});
	}
	public void setShare(Share share) {
		this.mShare.setData(share);
		setChanged();
	}
	
	

	// -- news
	public Boolean hasNews() {
		return hasNews((byte) 0, null);
	}
	/**
	 * Refresh-only loader; returns the boxed Boolean held in the news container.
	 */
	public Boolean hasNews(final byte mode, final GetListener<Boolean> getListener) {
		return news.getAsync(mode, getListener, new Container.GetLoader() {
			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				eventManager.refresh(Event.this, new Listener<Event>() {
					@Override
					public void notify(Event entity) {
						getLoadedCallback.callback();
					}}
				);
			}
		});
	}
	/**
	 * Stores the flag and marks the event changed, like the other scalar setters.
	 */
	public void setHasNews(Boolean News) {
		this.news.setData(News);
		setChanged();
	}
}
