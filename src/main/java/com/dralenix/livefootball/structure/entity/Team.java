/*
 * Team is an abstract entity whose attributes each live in a container that is filled on demand.
 * Every getter hands its container a policy, an optional listener and a loader, and the container
 * calls that loader when it needs the value. Plain attributes and the ids of linked entities are
 * loaded by refreshing the whole team through the team manager. Location, country, captain and
 * coach take a second step that fetches the entity by id from its own manager. Form, people,
 * competition details and statistics each use a dedicated team-manager call, and per-event and
 * per-season data sit in maps keyed by id.
 */
package com.dralenix.livefootball.structure.entity;

import com.dralenix.livefootball.structure.data.ShirtColor;
import com.dralenix.livefootball.structure.data.TeamPeople;
import com.dralenix.livefootball.structure.data.statistic.StatisticCategory;
import com.dralenix.livefootball.structure.entity.model.Entity;
import com.dralenix.livefootball.structure.entity.model.GetListener;
import com.dralenix.livefootball.structure.entity.model.container.Container;
import com.dralenix.livefootball.structure.entity.model.container.EntityContainer;
import com.dralenix.livefootball.structure.entity.model.container.ListContainer;
import com.dralenix.livefootball.structure.entity.model.container.ListEntityContainer;
import com.dralenix.livefootball.structure.entity.model.container.WeakEntityContainer;
import com.dralenix.livefootball.structure.manager.ICountryManager;
import com.dralenix.livefootball.structure.manager.IEventManager;
import com.dralenix.livefootball.structure.manager.ILocationManager;
import com.dralenix.livefootball.structure.manager.IManager;
import com.dralenix.livefootball.structure.manager.IPeopleManager;
import com.dralenix.livefootball.structure.manager.ITeamManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract, so instances come only from subclasses, which can also reach TAG and mTeamManager.
 */
public abstract class Team extends Entity
{
	protected static String TAG = "Team";
	
	/**
	 * Each container is created here, so the getters and setters never meet a null container;
	 * cache and load decisions belong to the container, which receives the policy and the loader.
	 */
	private Container<String> mName = new Container<String>();
	private Container<String> mTranslatedName = new Container<String>();
	private Container<String> mFullName = new Container<String>();
	private Container<String> mImageURL = new Container<String>();
	private Container<String> mHomeShirtURL = new Container<String>();
	private Container<String> mAwayShirtURL = new Container<String>();
	/**
	 * An EntityContainer can hold just an id, set by setLocationId, before the Location itself is
	 * fetched.
	 */
	private EntityContainer<Location> mLocation = new EntityContainer<Location>();
	private Container<Boolean> mIsNationalTeam = new Container<Boolean>();
    private Container<Integer> mRankingFifa = new Container<Integer>();
    private Container<Integer> mPointsFifa = new Container<Integer>();
    private Container<String> mForm = new Container<String>();
	/**
	 * One list container per event id, created on first use by any of the three methods that touch
	 * this map.
	 */
	private Map<Integer, ListEntityContainer<Event>> mLastEventList = new HashMap<Integer, ListEntityContainer<Event>>();
	private ListContainer<TeamPeople> mPeopleList = new ListContainer<TeamPeople>();
	private ListContainer<CompetitionDetail> mCompetitionDetailList = new ListContainer<CompetitionDetail>();
	private ListContainer<StatisticCategory> mStatisticCategoryList = new ListContainer<StatisticCategory>();
	/**
	 * Keyed by event id; the map below is keyed by season id, and both create their entries on
	 * first use.
	 */
	private Map<Integer, ListContainer<StatisticCategory>> mStatisticCategoryForEventList = new HashMap<Integer, ListContainer<StatisticCategory>>();
	private Map<Integer, ListContainer<StatisticCategory>> mStatisticCategoryForSeasonList = new HashMap<Integer, ListContainer<StatisticCategory>>();
	/**
	 * Captain and coach use WeakEntityContainer, while location and country use EntityContainer;
	 * all four follow the same id-then-entity loader shape.
	 */
	private WeakEntityContainer<People> mCaptain = new WeakEntityContainer<People>();
	private EntityContainer<Country> mCountry = new EntityContainer<Country>();
    private WeakEntityContainer<People> mCoach = new WeakEntityContainer<People>();
    private Container<ShirtColor> mHomeShirtColor = new Container<ShirtColor>();
    private Container<ShirtColor> mAwayShirtColor = new Container<ShirtColor>();

	/**
	 * Protected so subclasses can reach the team manager; the other managers are private and used
	 * only by the loaders below.
	 */
	protected ITeamManager mTeamManager;
	private IPeopleManager mPeopleManager;
	private ILocationManager mLocationManager;
	private IEventManager mEventManager;
	private ICountryManager mCountryManager;

	/**
	 * The managers are stored without checks; a null manager fails only when a loader that uses it
	 * actually runs.
	 */
	public Team(ITeamManager teamManager, IPeopleManager personManager, ILocationManager locationManager, IEventManager eventManager, ICountryManager countryManager) {
		mTeamManager = teamManager;
		mPeopleManager = personManager;
		mLocationManager = locationManager;
		mEventManager = eventManager;
		mCountryManager = countryManager;
	}

	
	/**
	 * name operations
	 * 
	 */
	public String getName() {
		// Passes policy 0 and a null listener, so the caller gets only what getAsync returns
		// directly.
		return getName((byte) 0, null);
	}
	public String getName(byte policy, final GetListener<String> listener) {
		// The loader stores nothing itself: it asks the team manager to refresh this whole team
		// and then signals completion, so the container holds whatever the refresh wrote into this
		// team.
		return mName.getAsync(policy, listener, new Container.GetLoader() {
			
			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				mTeamManager.refresh(Team.this, new IManager.Listener<Team>() {

					@Override
					public void notify(Team obj) {
						getLoadedCallback.callback();
					}
				});
				
			}
		});
	}
	/**
	 * The data is written before setChanged, so anything reacting to the change reads the new
	 * name.
	 */
	public void setName(String name) {
		mName.setData(name);
		setChanged();
	}
	
	
	/**
	 * translated name operations
	 * 
	 */
	public String getTranslatedName() {
		return getTranslatedName((byte) 0, null);
	}
	public String getTranslatedName(byte policy, final GetListener<String> listener) {
		// Loaded the same way as the name, through a full refresh of the team.
		return mTranslatedName.getAsync(policy, listener, new Container.GetLoader() {
			
			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				mTeamManager.refresh(Team.this, new IManager.Listener<Team>() {

					@Override
					public void notify(Team obj) {
						getLoadedCallback.callback();
					}
				});
				
			}
		});
	}
	/**
	 * setChanged marks the entity as modified after each write, as every setter here does up to
	 * the location and form.
	 */
	public void setTranslatedName(String name) {
		mTranslatedName.setData(name);
		setChanged();
	}
	
	
	/**
	 * Full name operations
	 * 
	 */
	public String getFullName() {
		return getFullName((byte) 0, null);
	}
	public String getFullName(byte policy, final GetListener<String> listener) {
		// A full team refresh supplies this value too; no separate manager call exists for it.
		return mFullName.getAsync(policy, listener, new Container.GetLoader() {
			
			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				mTeamManager.refresh(Team.this, new IManager.Listener<Team>() {

					@Override
					public void notify(Team obj) {
						getLoadedCallback.callback();
					}
				});
				
			}
		});
	}
	public void setFullName(String name) {
		mFullName.setData(name);
		setChanged();
	}
	
	
	/**
	 * image URL operations
	 * 
	 */
	public String getImageURL() {
		return getImageURL((byte) 0, null);
	}
	public String getImageURL(byte policy, final GetListener<String> listener) {
		// Refresh-based loader; the image URL arrives with the rest of the team's fields.
		return mImageURL.getAsync(policy, listener, new Container.GetLoader() {
			
			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				mTeamManager.refresh(Team.this, new IManager.Listener<Team>() {

					@Override
					public void notify(Team obj) {
						getLoadedCallback.callback();
					}
				});
				
			}
		});
	}
	public void setImageURL(String imageURL) {
		mImageURL.setData(imageURL);
		setChanged();
	}
	
	
	public String getHomeShirtURL() {
		return getHomeShirtURL((byte) 0, null);
	}
	/**
	 * Unlike most getters here, the listener parameter is not final, since only the loader's
	 * callback is captured by the inner class.
	 */
	public String getHomeShirtURL(byte policy, GetListener<String> listener) {
		return mHomeShirtURL.getAsync(policy, listener, new Container.GetLoader() {
			
			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				mTeamManager.refresh(Team.this, new IManager.Listener<Team>() {

					@Override
					public void notify(Team obj) {
						getLoadedCallback.callback();
					}
				});
				
			}
		});
	}
	public void setHomeShirtURL(String homeShirtURL) {
		mHomeShirtURL.setData(homeShirtURL);
		setChanged();
	}
	
	
	public String getAwayShirtURL() {
		return getAwayShirtURL((byte) 0, null);
	}
	public String getAwayShirtURL(byte policy, GetListener<String> listener) {
		// Same refresh-then-callback loader as the home shirt URL.
		return mAwayShirtURL.getAsync(policy, listener, new Container.GetLoader() {
			
			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				mTeamManager.refresh(Team.this, new IManager.Listener<Team>() {

					@Override
					public void notify(Team obj) {
						getLoadedCallback.callback();
					}
				});
				
			}
		});
	}
	public void setAwayShirtURL(String awayShirtURL) {
		mAwayShirtURL.setData(awayShirtURL);
		setChanged();
	}
	
	/**
	 * Location operations
	 * 
	 */
	public void setLocationId(int locationId) {
		// Stores only the id; getLocation later resolves it to an entity through the location
		// manager.
		mLocation.setId(locationId);
		setChanged();
	}
	public Location getLocation() {
		return getLocation((byte) 0, null);
	}
	public Location getLocation(byte policy, final GetListener<Location> listener) {
		// Two-stage load: loadId refreshes the team to learn the location id, and loadEntity turns
		// an id into a Location.
		return mLocation.getAsync(policy, listener, new EntityContainer.GetLoader() {
			
			@Override
			public void loadId(final EntityContainer.GetLoadedCallback getLoadedCallback) {
				mTeamManager.refresh(Team.this, new IManager.Listener<Team>() {

					@Override
					public void notify(Team obj) {
						getLoadedCallback.callback();
					}
				});
				
			}

			@Override
			public void loadEntity(int locationId, final EntityContainer.GetLoadedCallback getLoadedCallback) {
				// The entity is cached through setLocation before the callback, so the container
				// already holds it when it is told the load finished.
				mLocationManager.getById(locationId, new IManager.Listener<Location>() {
					@Override
					public void notify(Location location) {
						setLocation(location);
						getLoadedCallback.callback();
					}
				});
			}
		});
	}
	public void setLocation(Location location) {
		mLocation.setData(location);
		setChanged();
	}


	public String getForm() {
		return getForm((byte) 0, null);
	}
	public String getForm(byte policy, final GetListener<String> listener) {
		return mForm.getAsync(policy, listener, new Container.GetLoader() {
			
			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				// Form has its own manager call, and its result is written here with setForm
				// rather than by a full team refresh.
				mTeamManager.loadFormFromTeam(Team.this, new IManager.Listener<String>() {
					@Override
					public void notify(String form) {
						setForm(form);
						getLoadedCallback.callback();
					}
				});
				
			}
		});
	}
	public void setForm(String form) {
		mForm.setData(form);
		setChanged();
	}
	
	public void setLastEventIdList(int eventId, List<Integer> idList) {
		// An absent key gets a fresh container; an existing key keeps its container and has its id
		// list replaced.
		if (!mLastEventList.containsKey(eventId)) {
			mLastEventList.put(eventId, new ListEntityContainer<Event>());
		}
		mLastEventList.get(eventId).setIds(idList);
		setChanged();
	}
	/**
	 * Public entry point only; the listener-taking overload is private, so outside callers always
	 * use policy 0 and no listener.
	 */
	public List<Event> getLastEventsForEvent(final int eventId) {
		return getLastEvents(eventId, (byte) 0, null);
	}
	private List<Event> getLastEvents(final int eventId, byte policy, final GetListener<List<Event>> listener) {
		// Guarantees a container exists under eventId before getAsync is called on it, so get
		// never returns null here.
		if (!mLastEventList.containsKey(eventId)) {
			mLastEventList.put(eventId, new ListEntityContainer<Event>());
		}
		// For eventId 42, loadIds files the returned ids (say 7 and 9) under 42 through
		// setLastEventIdList, then loadEntities receives those ids and stores the fetched events
		// under 42 through setLastEvents.
		return mLastEventList.get(eventId).getAsync(policy, listener, new ListEntityContainer.GetLoader() {

			@Override
			public void loadIds(final ListEntityContainer.GetLoadedCallback getLoadedCallback) {
				// The manager is given eventId, and the ids it returns are filed under that eventId.
				mTeamManager.loadLastEventIdsFromTeam(Team.this, eventId, new IManager.Listener<List<Integer>>() {

					@Override
					public void notify(List<Integer> idList) {
						setLastEventIdList(eventId, idList);
						getLoadedCallback.callback();
					}
				});
			}

			@Override
			public void loadEntities(int[] idList, final ListEntityContainer.GetLoadedCallback getLoadedCallback) {
				// The event manager fetches all ids in one batch call rather than one request per
				// id.
				mEventManager.getByIds(idList, new IManager.Listener<List<Event>>() {

					@Override
					public void notify(List<Event> list) {
						// eventId is the value captured by getLastEvents, so the events land in
						// the same container whose ids were requested.
						setLastEvents(eventId, list);
						getLoadedCallback.callback();
					}
				});
			}
		});
	}
	private void setLastEvents(int eventId, List<Event> list) {
		// Same on-demand creation as setLastEventIdList, so events can be stored for a key that
		// had no ids set.
		if (!mLastEventList.containsKey(eventId)) {
			mLastEventList.put(eventId, new ListEntityContainer<Event>());
		}
		mLastEventList.get(eventId).setData(list);
		setChanged();
	}


	public List<TeamPeople> getPeopleList() {
		return getPeopleList((byte) 0, null);
	}
	public List<TeamPeople> getPeopleList(byte policy, final GetListener<List<TeamPeople>> listener) {
		// A single-stage loader: the team manager returns the full TeamPeople list, so no id step
		// is needed.
		return mPeopleList.getAsync(policy, listener, new ListContainer.GetLoader() {

			@Override
			public void loadDatas(final ListContainer.GetLoadedCallback getLoadedCallback) {
				mTeamManager.loadPeopleFromTeam(Team.this, new IManager.Listener<List<TeamPeople>>() {

					@Override
					public void notify(List<TeamPeople> peopleList) {
						// Stored before the callback so the container already holds the list when
						// it resumes.
						setPeopleList(peopleList);
						getLoadedCallback.callback();
					}
				});
			}
		});
	}

	public void setPeopleList(List<TeamPeople> peopleList) {
		mPeopleList.setData(peopleList);
		setChanged();
	}


	public List<CompetitionDetail> getCompetitionDetailList() {
		return getCompetitionDetailList((byte) 0, null);
	}
	public List<CompetitionDetail> getCompetitionDetailList(byte policy, final GetListener<List<CompetitionDetail>> listener) {
		return mCompetitionDetailList.getAsync(policy, listener, new ListContainer.GetLoader() {

			@Override
			public void loadDatas(final ListContainer.GetLoadedCallback getLoadedCallback) {
				// Competition details come from a dedicated team-manager call and are stored with
				// setCompetitionDetailList.
				mTeamManager.loadCompetitionDetailFromTeam(Team.this, new IManager.Listener<List<CompetitionDetail>>() {

					@Override
					public void notify(List<CompetitionDetail> competitionDetailList) {
						setCompetitionDetailList(competitionDetailList);
						getLoadedCallback.callback();
					}
				});
			}
		});
	}
	public void setCompetitionDetailList(List<CompetitionDetail> competitionDetailList) {
		mCompetitionDetailList.setData(competitionDetailList);
		setChanged();
	}




	public List<StatisticCategory> getStatisticCategoryList() {
		return getStatisticCategoryList((byte) 0, null);
	}
	public List<StatisticCategory> getStatisticCategoryList(byte policy, final GetListener<List<StatisticCategory>> listener) {
		return mStatisticCategoryList.getAsync(policy, listener, new ListContainer.GetLoader() {

			@Override
			public void loadDatas(final ListContainer.GetLoadedCallback getLoadedCallback) {
				// The team-wide statistic categories, kept apart from the per-event and per-season
				// lists.
				mTeamManager.loadStatisticCategoriesFromTeam(Team.this, new IManager.Listener<List<StatisticCategory>>() {

					@Override
					public void notify(List<StatisticCategory> statisticCategories) {
						setStatisticCategoryList(statisticCategories);
						getLoadedCallback.callback();
					}
				});
			}
		});
	}

	public void setStatisticCategoryList(List<StatisticCategory> statisticCategories) {
		mStatisticCategoryList.setData(statisticCategories);
		setChanged();
	}
	

	public List<StatisticCategory> getStatisticCategoriesForEvent(Event event) {
		// The event must be non-null because its identifier is read at once; the per-event map is
		// keyed by that identifier.
		return getStatisticCategoriesForEvent(event.getIdentifier());
	}
	public List<StatisticCategory> getStatisticCategoriesForEvent(Event event, byte policy, final GetListener<List<StatisticCategory>> listener) {
		return getStatisticCategoriesForEvent(event.getIdentifier(), policy, listener);
	}
	/**
	 * Private, so outside callers pass either an Event or the full int, policy and listener
	 * overload.
	 */
	private List<StatisticCategory> getStatisticCategoriesForEvent(final int eventId) {
		return getStatisticCategoriesForEvent(eventId, (byte) 0, null);
	}
	public List<StatisticCategory> getStatisticCategoriesForEvent(final int eventId, byte policy, final GetListener<List<StatisticCategory>> listener) {
		// Creates the per-event container on first request so getAsync always has one to work on.
		if (!mStatisticCategoryForEventList.containsKey(eventId)) {
			mStatisticCategoryForEventList.put(eventId, new ListContainer<StatisticCategory>());
		}
		return mStatisticCategoryForEventList.get(eventId).getAsync(policy, listener, new ListContainer.GetLoader() {

			@Override
			public void loadDatas(final ListContainer.GetLoadedCallback getLoadedCallback) {
				// The event id travels with the request, and the result is filed under the same id
				// by putStatisticCategoriesForEvent.
				mTeamManager.loadStatisticCategoriesForEventFromTeam(Team.this, eventId, new IManager.Listener<List<StatisticCategory>>() {

					@Override
					public void notify(List<StatisticCategory> statisticCategories) {
						putStatisticCategoriesForEvent(statisticCategories, eventId);
						getLoadedCallback.callback();
					}
				});
			}
		});
	}
	public void putStatisticCategoriesForEvent(List<StatisticCategory> statisticCategories, Event event) {
		putStatisticCategoriesForEvent(statisticCategories, event.getIdentifier());
	}
	/**
	 * Replaces the list for this event id only; lists for other events are untouched.
	 */
	public void putStatisticCategoriesForEvent(List<StatisticCategory> statisticCategories, int eventId) {
		if (!mStatisticCategoryForEventList.containsKey(eventId)) {
			mStatisticCategoryForEventList.put(eventId, new ListContainer<StatisticCategory>());
		}
		mStatisticCategoryForEventList.get(eventId).setData(statisticCategories);
		setChanged();
	}


	public List<StatisticCategory> getStatisticCategoriesForSeason(Season season) {
		return getStatisticCategoriesForSeason(season.getIdentifier());
	}
	public List<StatisticCategory> getStatisticCategoriesForSeason(Season season, byte policy, final GetListener<List<StatisticCategory>> listener) {
		return getStatisticCategoriesForSeason(season.getIdentifier(), policy, listener);
	}
	/**
	 * Public, unlike the matching int overload for events.
	 */
	public List<StatisticCategory> getStatisticCategoriesForSeason(final int seasonId) {
		return getStatisticCategoriesForSeason(seasonId, (byte) 0, null);
	}
	public List<StatisticCategory> getStatisticCategoriesForSeason(final int seasonId, byte policy, final GetListener<List<StatisticCategory>> listener) {
		// The season map gets the same on-demand creation as the event map.
		if (!mStatisticCategoryForSeasonList.containsKey(seasonId)) {
			mStatisticCategoryForSeasonList.put(seasonId, new ListContainer<StatisticCategory>());
		}
		return mStatisticCategoryForSeasonList.get(seasonId).getAsync(policy, listener, new ListContainer.GetLoader() {

			@Override
			public void loadDatas(final ListContainer.GetLoadedCallback getLoadedCallback) {
				// The result goes back in through putStatisticCategoriesForSeason under the
				// captured seasonId.
				mTeamManager.loadStatisticCategoriesForSeasonFromTeam(Team.this, seasonId, new IManager.Listener<List<StatisticCategory>>() {

					@Override
					public void notify(List<StatisticCategory> statisticCategories) {
						putStatisticCategoriesForSeason(statisticCategories, seasonId);
						getLoadedCallback.callback();
					}
				});
			}
		});
	}
	public void putStatisticCategoriesForSeason(List<StatisticCategory> statisticCategories, Season season) {
		putStatisticCategoriesForSeason(statisticCategories, season.getIdentifier());
	}
	public void putStatisticCategoriesForSeason(List<StatisticCategory> statisticCategories, int seasonId) {
		// Creating the container here lets data be stored for a season no getter has asked about
		// yet.
		if (!mStatisticCategoryForSeasonList.containsKey(seasonId)) {
			mStatisticCategoryForSeasonList.put(seasonId, new ListContainer<StatisticCategory>());
		}
		mStatisticCategoryForSeasonList.get(seasonId).setData(statisticCategories);
		setChanged();
	}
	
	
	/**
	 * Captain operations
	 * 
	 */
	public void setCaptainId(int captainId) {
		// Sets only the captain's id; getCaptain's loadEntity turns it into a People.
		mCaptain.setId(captainId);
		setChanged();
	}
	public People getCaptain() {
		return getCaptain((byte) 0, null);
	}
	public People getCaptain(byte policy, final GetListener<People> listener) {
		// Same two-stage shape as getLocation, with the people manager supplying the entity.
		return mCaptain.getAsync(policy, listener, new WeakEntityContainer.GetLoader() {

			@Override
			public void loadId(final WeakEntityContainer.GetLoadedCallback getLoadedCallback) {
				mTeamManager.refresh(Team.this, new IManager.Listener<Team>() {

					@Override
					public void notify(Team obj) {
						getLoadedCallback.callback();
					}
				});
			}

			@Override
			public void loadEntity(int personId, final WeakEntityContainer.GetLoadedCallback getLoadedCallback) {
				// The fetched person is stored through setCaptain, which also marks the team
				// changed, before the callback.
				mPeopleManager.getById(personId, new IManager.Listener<People>() {

					@Override
					public void notify(People people) {
						setCaptain(people);
						getLoadedCallback.callback();
					}
				});
			}
		});
	}
	public void setCaptain(People people) {
		mCaptain.setData(people);
		setChanged();
	}


	/**
	 * isNationalTeam operations
	 * 
	 */
	public Boolean isNationalTeam() {
		return isNationalTeam((byte) 0, null);
	}
	public Boolean isNationalTeam(byte policy, final GetListener<Boolean> listener) {
		// Loaded through a full team refresh, like the other scalar attributes.
		return mIsNationalTeam.getAsync(policy, listener, new Container.GetLoader() {
			
			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				mTeamManager.refresh(Team.this, new IManager.Listener<Team>() {

					@Override
					public void notify(Team obj) {
						getLoadedCallback.callback();
					}
				});
				
			}
		});
	}
	public void setIsNationalTeam(Boolean isNational) {
		mIsNationalTeam.setData(isNational);
		setChanged();
	}
	

	/**
	 * PointsFIFA operations
	 * 
	 */
	public Integer getPointsFIFA() {
		return getPointsFIFA((byte) 0, null);
	}
	public Integer getPointsFIFA(byte policy, final GetListener<Integer> listener) {
		// The getter is named FIFA and the setter Fifa; both work on mPointsFifa.
		return mPointsFifa.getAsync(policy, listener, new Container.GetLoader() {
			
			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				mTeamManager.refresh(Team.this, new IManager.Listener<Team>() {

					@Override
					public void notify(Team obj) {
						getLoadedCallback.callback();
					}
				});

			}
		});
	}
	public void setPointsFifa(Integer points) {
		mPointsFifa.setData(points);
		setChanged();
	}
	
	
	/**
	 * RankingFIFA operations
	 * 
	 */
	public Integer getRankingFIFA() {
		return getRankingFIFA((byte) 0, null);
	}
	public Integer getRankingFIFA(byte policy, final GetListener<Integer> listener) {
		// Ranking loads through a refresh of the team, as points do.
		return mRankingFifa.getAsync(policy, listener, new Container.GetLoader() {
			
			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				mTeamManager.refresh(Team.this, new IManager.Listener<Team>() {

					@Override
					public void notify(Team obj) {
						getLoadedCallback.callback();
					}
				});

			}
		});
	}
	public void setRankingFifa(Integer ranking) {
		mRankingFifa.setData(ranking);
		setChanged();
	}
	
	
	/**
	 * Country operations
	 * 
	 */
	public void setCountryId(int countryId) {
		// Id-only setter; the Country entity is fetched later by getCountry's loadEntity.
		mCountry.setId(countryId);
		setChanged();
	}
	public Country getCountry() {
		return getCountry((byte) 0, null);
	}
	public Country getCountry(byte policy, final GetListener<Country> listener) {
		// Two stages: loadId refreshes the team for the country id, and loadEntity asks the
		// country manager for it.
		return mCountry.getAsync(policy, listener, new EntityContainer.GetLoader() {
			
			@Override
			public void loadId(final EntityContainer.GetLoadedCallback getLoadedCallback) {
				mTeamManager.refresh(Team.this, new IManager.Listener<Team>() {

					@Override
					public void notify(Team obj) {
						getLoadedCallback.callback();
					}
				});

			}

			@Override
			public void loadEntity(int countryId, final EntityContainer.GetLoadedCallback getLoadedCallback) {
				mCountryManager.getById(countryId, new IManager.Listener<Country>() {

					@Override
					public void notify(Country country) {
						// Cached before the callback so the container has the country when it
						// resumes.
						setCountry(country);
						getLoadedCallback.callback();
					}
				});
			}
		});
	}
	public void setCountry(Country country) {
		mCountry.setData(country);
		setChanged();
	}
	
	
	/**
	 * Coach operations
	 * 
	 */
	
	
	public People getCoach() {
		return getCoach((byte) 0, null);
	}
	/**
	 * Private, so outside code reaches the coach only through the no-argument getter, with policy
	 * 0 and no listener.
	 */
	private People getCoach(byte policy, final GetListener<People> listener) {
		return mCoach.getAsync(policy, listener, new WeakEntityContainer.GetLoader() {

			@Override
			public void loadId(final WeakEntityContainer.GetLoadedCallback getLoadedCallback) {
				mTeamManager.refresh(Team.this, new IManager.Listener<Team>() {

					@Override
					public void notify(Team obj) {
						getLoadedCallback.callback();
					}
				});
			}

			@Override
			public void loadEntity(int coachId, final WeakEntityContainer.GetLoadedCallback getLoadedCallback) {
				// Looks the coach up in the people manager, the same one used for the captain.
				mPeopleManager.getById(coachId, new IManager.Listener<People>() {
					@Override
					public void notify(People coach) {
						setCoach(coach);
						getLoadedCallback.callback();
					}
				});
			}
		});
	}
	/**
	 * This overload takes an int and stores only an id; the People overload below stores the
	 * entity itself.
	 */
	public void setCoach(int coachId) {
		mCoach.setId(coachId);
		setChanged();
	}
	public void setCoach(People coach) {
		mCoach.setData(coach);
		setChanged();
	}

	
	/**
	 * HomeShirtColor operations
	 * 
	 */
	public ShirtColor getHomeShirtColor() {
		return getHomeShirtColor((byte) 0, null);
	}
	public ShirtColor getHomeShirtColor(byte policy, final GetListener<ShirtColor> listener) {
		// Loaded through a refresh of the team like the other plain attributes.
		return mHomeShirtColor.getAsync(policy, listener, new Container.GetLoader() {
			
			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				mTeamManager.refresh(Team.this, new IManager.Listener<Team>() {

					@Override
					public void notify(Team obj) {
						getLoadedCallback.callback();
					}
				});
				
			}
		});
	}
	public void setHomeShirtColor(ShirtColor shirtColor) {
		mHomeShirtColor.setData(shirtColor);
	}
	
	/**
	 * AwayShirtColor operations
	 * 
	 */
	public ShirtColor getAwayShirtColor() {
		return getAwayShirtColor((byte) 0, null);
	}
	/**
	 * Private, like getCoach's full overload, so only the no-argument form is public.
	 */
	private ShirtColor getAwayShirtColor(byte policy, final GetListener<ShirtColor> listener) {
		return mAwayShirtColor.getAsync(policy, listener, new Container.GetLoader() {
			
			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				mTeamManager.refresh(Team.this, new IManager.Listener<Team>() {

					@Override
					public void notify(Team obj) {
						getLoadedCallback.callback();
					}
				});
				
			}
		});
	}
	public void setAwayShirtColor(ShirtColor shirtColor) {
		mAwayShirtColor.setData(shirtColor);
	}

	
	/**
	 * Refresh operations
	 * 
	 */
	@Override
	public void refresh(final GetListener<Entity> listener) {
		// The listener is called without a null check, so callers must supply one; it receives
		// this team as an Entity once the manager's refresh reports back.
		mTeamManager.refresh(this, new IManager.Listener<Team>() {

			@Override
			public void notify(Team obj) {
				listener.notify(obj);
			}
		});
	}

}
