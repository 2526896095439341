/*
 * Models a person whose attributes each live in a container and are filled lazily through manager
 * callbacks. Each attribute pairs a setter, which stores the value, with a getter that hands its
 * container a loader; each no-argument getter forwards with policy 0 and no listener. Most loaders
 * ask the people manager to refresh this person and then signal the container. The country, form,
 * last-event and statistic loaders instead fetch their data with a dedicated manager call and
 * store it through a setter before signalling. Statistics per season and per event are kept in
 * maps of containers created on first use.
 */
package com.dralenix.livefootball.structure.entity;

import com.dralenix.livefootball.structure.data.statistic.StatisticCategory;
import com.dralenix.livefootball.structure.entity.model.Entity;
import com.dralenix.livefootball.structure.entity.model.GetListener;
import com.dralenix.livefootball.structure.entity.model.container.Container;
import com.dralenix.livefootball.structure.entity.model.container.EntityContainer;
import com.dralenix.livefootball.structure.entity.model.container.ListContainer;
import com.dralenix.livefootball.structure.entity.model.container.ListEntityContainer;
import com.dralenix.livefootball.structure.manager.ICountryManager;
import com.dralenix.livefootball.structure.manager.IEventManager;
import com.dralenix.livefootball.structure.manager.IManager;
import com.dralenix.livefootball.structure.manager.IPeopleManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;

/**
 * Abstract, so concrete subclasses handle construction; the three managers given to the
 * constructor back every lazy load below.
 */
public abstract class People extends Entity {

	public static final int MISSING_INJURED = 1;
	public static final int MISSING_ILL = 2;

	protected static String TAG = "People";
	
	private Container<String> name = new Container<String>();
	private Container<String> fullName = new Container<String>();
	private Container<String> lastname = new Container<String>();
	private Container<String> firstname = new Container<String>();
	private Container<String> imageName = new Container<String>();
	private Container<String> imageUrl = new Container<String>();
	private EntityContainer<Country> country = new EntityContainer<Country>();
	private EntityContainer<Country> originCountry = new EntityContainer<Country>();
	private Container<LocalDate> birthDate = new Container<LocalDate>();
	private Container<Integer> weight = new Container<Integer>();
	private Container<Integer> detail = new Container<Integer>();
	private Container<Integer> height = new Container<Integer>();
	private Container<String> description = new Container<String>();

	private Container<String> form = new Container<String>();

	/**
	 * Holds event ids and, once resolved, the Event objects for them; filled either by
	 * setLastEventIdList or by the getter's loaders.
	 */
	private ListEntityContainer<Event> lastEventList = new ListEntityContainer<Event>();

	private ListContainer<StatisticCategory> statisticCategoryList = new ListContainer<StatisticCategory>();

	/**
	 * Keyed by season id; each value is an independent container filled by
	 * getStatisticCategoriesForSeason or putStatisticCategoriesForSeason.
	 */
	private Map<Integer, ListContainer<StatisticCategory>> statisticCategoryForSeasonList = new HashMap<Integer, ListContainer<StatisticCategory>>();

	/**
	 * Keyed by event id and kept apart from the season map, so a season and an event that share a
	 * number never collide.
	 */
	private Map<Integer, ListContainer<StatisticCategory>> statisticCategoryForEventList = new HashMap<Integer, ListContainer<StatisticCategory>>();
	
	private Container<Integer> mMissing = new Container<Integer>();

	private Container<String> age = new Container<String>();
	
	/**
	 * Protected so subclasses can issue their own loads through the same manager used by every
	 * refresh-based getter here.
	 */
	protected IPeopleManager peopleManager;
	private IEventManager eventManager;
	private ICountryManager countryManager;

	/**
	 * Stores the managers without checks; any getter whose container triggers its loader calls
	 * into them, so they must be non-null by then.
	 */
	public People(
			IPeopleManager peopleManager,
			IEventManager eventManager,
			ICountryManager countryManager) {
		this.peopleManager = peopleManager;
		this.eventManager = eventManager;
		this.countryManager = countryManager;
	}

	public String getName() {
		return getName((byte)0, null);
	}

	/**
	 * Delegates to the name container's getAsync with the caller's policy and listener. The loader
	 * stores nothing itself: it asks the people manager to refresh this whole person and signals
	 * the container callback only once the manager notifies, so the value can only come from
	 * whatever the refresh writes through setName. The same refresh-and-signal pattern repeats for
	 * the other scalar getters below.
	 */
	public String getName(byte policy, final GetListener<String> listener) {
		return name.getAsync(policy, listener, new Container.GetLoader() {

			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				// People.this is needed because a bare this here would be the anonymous loader,
				// not the person.
				peopleManager.refresh(People.this, new IManager.Listener<People>(){

					@Override
					public void notify(People entity) {
						getLoadedCallback.callback();
					}
				});
			}

		});
	}

	/**
	 * Marks the entity as changed after the store, the same order the other setters follow.
	 */
	public void setName(String value) {
		name.setData(value);
		setChanged();
	}

	public String getFirstName() {
		return getFirstName((byte)0, null);
	}

	public String getFirstName(byte policy, final GetListener<String> listener) {
		return firstname.getAsync(policy, listener, new Container.GetLoader() {

			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				peopleManager.refresh(People.this, new IManager.Listener<People>(){

					@Override
					public void notify(People entity) {
						getLoadedCallback.callback();
					}
				});
			}

		});
	}

	public void setFirstname(String value) {
		firstname.setData(value);
		setChanged();
	}

	public String getLastName() {
		return getLastName((byte)0, null);
	}

	public String getLastName(byte policy, final GetListener<String> listener) {
		return lastname.getAsync(policy, listener, new Container.GetLoader() {

			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				peopleManager.refresh(People.this, new IManager.Listener<People>(){

					@Override
					public void notify(People entity) {
						getLoadedCallback.callback();
					}
				});
			}

		});
	}

	public void setLastname(String value) {
		lastname.setData(value);
		setChanged();
	}

	public String getFullName() {
		return getFullName((byte)0, null);
	}

	public String getFullName(byte policy, final GetListener<String> listener) {
		return fullName.getAsync(policy, listener, new Container.GetLoader() {

			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				peopleManager.refresh(People.this, new IManager.Listener<People>(){

					@Override
					public void notify(People entity) {
						getLoadedCallback.callback();
					}
				});
			}

		});
	}

	public void setFullName(String value) {
		fullName.setData(value);
		setChanged();
	}

	public String getImageName() {
		return getImageName((byte)0, null);
	}

	public String getImageName(byte policy, final GetListener<String> listener) {
		return imageName.getAsync(policy, listener, new Container.GetLoader() {

			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				peopleManager.refresh(People.this, new IManager.Listener<People>(){

					@Override
					public void notify(People entity) {
						getLoadedCallback.callback();
					}
				});
			}

		});
	}

	public void setImageName(String value) {
		imageName.setData(value);
		setChanged();
	}

	public String getImageUrl() {
		return getImageUrl((byte)0, null);
	}

	public String getImageUrl(byte policy, final GetListener<String> listener) {
		return imageUrl.getAsync(policy, listener, new Container.GetLoader() {

			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				peopleManager.refresh(People.this, new IManager.Listener<People>(){

					@Override
					public void notify(People entity) {
						getLoadedCallback.callback();
					}
				});
			}

		});
	}

	public void setImageUrl(String value) {
		imageUrl.setData(value);
		setChanged();
	}
	
	/**
	 * Records only the country id; the Country object is fetched separately by the getter's
	 * loadEntity step.
	 */
	public void setCountryId(int countryId) {
		country.setId(countryId);
		setChanged();
	}

	public Country getCountry() {
		return getCountry((byte)0, null);
	}

	/**
	 * Uses a two-stage loader: loadId refreshes the person to learn the country id, and loadEntity
	 * fetches the Country for a given id from the country manager, stores it with setCountry and
	 * only then signals the container. Which stage runs is decided by the container and the
	 * policy.
	 */
	public Country getCountry(byte policy, final GetListener<Country> listener) {
		return country.getAsync(policy, listener, new EntityContainer.GetLoader() {

			@Override
			public void loadId(final EntityContainer.GetLoadedCallback getLoadedCallback) {
				peopleManager.refresh(People.this, new IManager.Listener<People>(){

					@Override
					public void notify(People entity) {
						getLoadedCallback.callback();
					}
				});
			}

			@Override
			public void loadEntity(final int id, final EntityContainer.GetLoadedCallback getLoadedCallback) {
				countryManager.getById(id, new IManager.Listener<Country>() {

					@Override
					public void notify(Country entity) {
						setCountry(entity);
						getLoadedCallback.callback();
					}
				});
			}

		});
	}

	public void setCountry(Country value) {
		country.setData(value);
		setChanged();
	}
	
	public void setOriginCountryId(int countryId) {
		originCountry.setId(countryId);
		setChanged();
	}

	public Country getOriginCountry() {
		return getOriginCountry((byte)0, null);
	}

	/**
	 * Same two-stage loading as getCountry, but the fetched entity is written into originCountry
	 * through setOriginCountry.
	 */
	public Country getOriginCountry(byte policy, final GetListener<Country> listener) {
		return originCountry.getAsync(policy, listener, new EntityContainer.GetLoader() {

			@Override
			public void loadId(final EntityContainer.GetLoadedCallback getLoadedCallback) {
				peopleManager.refresh(People.this, new IManager.Listener<People>(){

					@Override
					public void notify(People entity) {
						getLoadedCallback.callback();
					}
				});
			}

			@Override
			public void loadEntity(final int id, final EntityContainer.GetLoadedCallback getLoadedCallback) {
				countryManager.getById(id, new IManager.Listener<Country>() {

					@Override
					public void notify(Country entity) {
						setOriginCountry(entity);
						getLoadedCallback.callback();
					}
				});
			}

		});
	}

	public void setOriginCountry(Country value) {
		originCountry.setData(value);
		setChanged();
	}

	public Integer getDetail() {
		return getDetail((byte)0, null);
	}

	public Integer getDetail(byte policy, final GetListener<Integer> listener) {
		return detail.getAsync(policy, listener, new Container.GetLoader() {

			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				peopleManager.refresh(People.this, new IManager.Listener<People>(){

					@Override
					public void notify(People entity) {
						getLoadedCallback.callback();
					}
				});
			}

		});
	}

	public void setDetail(Integer value) {
		detail.setData(value);
		setChanged();
	}

	public LocalDate getBirthDate() {
		return getBirthDate((byte)0, null);
	}

	public LocalDate getBirthDate(byte policy, final GetListener<LocalDate> listener) {
		return birthDate.getAsync(policy, listener, new Container.GetLoader() {

			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				peopleManager.refresh(People.this, new IManager.Listener<People>(){

					@Override
					public void notify(People entity) {
						getLoadedCallback.callback();
					}
				});
			}

		});
	}

	public void setBirthDate(LocalDate value) {
		birthDate.setData(value);
		setChanged();
	}

	public Integer getWeight() {
		return getWeight((byte)0, null);
	}

	public Integer getWeight(byte policy, final GetListener<Integer> listener) {
		return weight.getAsync(policy, listener, new Container.GetLoader() {

			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				peopleManager.refresh(People.this, new IManager.Listener<People>(){

					@Override
					public void notify(People entity) {
						getLoadedCallback.callback();
					}
				});
			}

		});
	}

	public void setWeight(Integer value) {
		weight.setData(value);
		setChanged();
	}

	public Integer getHeight() {
		return getHeight((byte)0, null);
	}

	public Integer getHeight(byte policy, final GetListener<Integer> listener) {
		return height.getAsync(policy, listener, new Container.GetLoader() {

			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				peopleManager.refresh(People.this, new IManager.Listener<People>(){

					@Override
					public void notify(People entity) {
						getLoadedCallback.callback();
					}
				});
			}

		});
	}

	public void setHeight(Integer value) {
		height.setData(value);
		setChanged();
	}

	public String getDescription() {
		return getDescription((byte)0, null);
	}

	public String getDescription(byte policy, final GetListener<String> listener) {
		return description.getAsync(policy, listener, new Container.GetLoader() {

			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				peopleManager.refresh(People.this, new IManager.Listener<People>(){

					@Override
					public void notify(People entity) {
						getLoadedCallback.callback();
					}
				});
			}

		});
	}

	public void setDescription(String value) {
		description.setData(value);
		setChanged();
	}

	public String getForm() {
		return getForm((byte)0, null);
	}

	/**
	 * Unlike the refresh-based getters, form comes from its own manager call, and the result is
	 * stored with setForm before the callback so the container already has it when signalled.
	 */
	public String getForm(byte policy, final GetListener<String> listener) {
		return form.getAsync(policy, listener, new Container.GetLoader() {

			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				peopleManager.loadFormFromPeople(People.this, new IManager.Listener<String>() {

					@Override
					public void notify(String value) {
						setForm(value);
						getLoadedCallback.callback();
					}
				});
			}

		});
	}

	public void setForm(String value) {
		form.setData(value);
		setChanged();
	}
	
	/**
	 * Stores only event ids; the Event objects are resolved separately by getLastEventList's
	 * loadEntities step.
	 */
	public void setLastEventIdList(List<Integer> list) {
		this.lastEventList.setIds(list);
		setChanged();
	}

	public List<Event> getLastEventList() {
		return getLastEventList((byte)0, null);
	}

	/**
	 * Two-stage list loading: loadIds asks the people manager for this person's last event ids and
	 * writes them straight into the container, and loadEntities turns an id array into Event
	 * objects via the event manager and stores them with setLastEventList. Each step signals the
	 * container only after storing.
	 */
	public List<Event> getLastEventList(byte policy, final GetListener<List<Event>> listener) {
		return lastEventList.getAsync(policy, listener, new ListEntityContainer.GetLoader() {

			@Override
			public void loadIds(final ListEntityContainer.GetLoadedCallback getLoadedCallback) {
				peopleManager.loadLastEventIdsFromPeople(People.this, new IManager.Listener<List<Integer>>() {

					@Override
					public void notify(List<Integer> entity) {
						lastEventList.setIds(entity);
						getLoadedCallback.callback();
					}

				});
			}

			@Override
			public void loadEntities(int[] ids, final ListEntityContainer.GetLoadedCallback getLoadedCallback) {
				eventManager.getByIds(ids, new IManager.Listener<List<Event>>() {

					@Override
					public void notify(List<Event> entity) {
						setLastEventList(entity);
						getLoadedCallback.callback();
					}
				});
			}

		});
	}

	/**
	 * Private because the Event list is filled only by the loader; outside callers supply ids
	 * through setLastEventIdList instead.
	 */
	private void setLastEventList(List<Event> value) {
		lastEventList.setData(value);
		setChanged();
	}

	public List<StatisticCategory> getStatisticCategoryList() {
		return getStatisticCategoryList((byte)0, null);
	}

	/**
	 * Loads the whole category list with one manager call and stores it via
	 * setStatisticCategoryList before signalling the container.
	 */
	public List<StatisticCategory> getStatisticCategoryList(byte policy, final GetListener<List<StatisticCategory>> listener) {
		return statisticCategoryList.getAsync(policy, listener, new ListContainer.GetLoader() {

			@Override
			public void loadDatas(final ListContainer.GetLoadedCallback getLoadedCallback) {
				peopleManager.loadStatisticCategoriesFromPeople(People.this, new IManager.Listener<List<StatisticCategory>>() {

					@Override
					public void notify(List<StatisticCategory> entity) {
						setStatisticCategoryList(entity);
						getLoadedCallback.callback();
					}
				});
			}

		});
	}

	public void setStatisticCategoryList(List<StatisticCategory> value) {
		statisticCategoryList.setData(value);
		setChanged();
	}

	/**
	 * The Season overloads reduce to the season's identifier, so two Season objects with the same
	 * identifier share one cached container.
	 */
	public List<StatisticCategory> getStatisticCategoriesForSeason(Season season) {
		return getStatisticCategoriesForSeason(season.getIdentifier());
	}

	public List<StatisticCategory> getStatisticCategoriesForSeason(Season season, byte policy, final GetListener<List<StatisticCategory>> listener) {
		return getStatisticCategoriesForSeason(season.getIdentifier(), policy, listener);
	}

	public List<StatisticCategory> getStatisticCategoriesForSeason(int seasonId) {
		return getStatisticCategoriesForSeason(seasonId, (byte)0, null);
	}

	/**
	 * Creates an empty container for an unseen season id before delegating, so each season caches
	 * independently; for example, a first call with id 12 adds key 12, whose loader fetches and
	 * stores only season 12. seasonId is final so the anonymous loader can capture it for both the
	 * manager call and the store.
	 */
	public List<StatisticCategory> getStatisticCategoriesForSeason(final int seasonId, byte policy, final GetListener<List<StatisticCategory>> listener) {
		if (!statisticCategoryForSeasonList.containsKey(seasonId)) {
			statisticCategoryForSeasonList.put(seasonId, new ListContainer<StatisticCategory>());
		}
		return statisticCategoryForSeasonList.get(seasonId).getAsync(policy, listener, new ListContainer.GetLoader() {

			@Override
			public void loadDatas(final ListContainer.GetLoadedCallback getLoadedCallback) {
				peopleManager.loadStatisticCategoriesForSeasonFromPeople(People.this, seasonId, new IManager.Listener<List<StatisticCategory>>() {

					@Override
					public void notify(List<StatisticCategory> entity) {
						putStatisticCategoriesForSeason(entity, seasonId);
						getLoadedCallback.callback();
					}
				});
			}

		});
	}

	public void putStatisticCategoriesForSeason(List<StatisticCategory> value, Season season) {
		putStatisticCategoriesForSeason(value, season.getIdentifier());
	}

	/**
	 * Also creates the container on demand, so data can be pushed for a season before any getter
	 * has asked for it.
	 */
	public void putStatisticCategoriesForSeason(List<StatisticCategory> value, int seasonId) {
		if (!statisticCategoryForSeasonList.containsKey(seasonId)) {
			statisticCategoryForSeasonList.put(seasonId, new ListContainer<StatisticCategory>());
		}
		statisticCategoryForSeasonList.get(seasonId).setData(value);
		setChanged();
	}

	public List<StatisticCategory> getStatisticCategoriesForEvent(Event event) {
		return getStatisticCategoriesForEvent(event.getIdentifier());
	}

	public List<StatisticCategory> getStatisticCategoriesForEvent(Event event, byte policy, final GetListener<List<StatisticCategory>> listener) {
		return getStatisticCategoriesForEvent(event.getIdentifier(), policy, listener);
	}

	/**
	 * Private, unlike the season int overload; outside callers reach event statistics through an
	 * Event or the public overload taking policy and listener.
	 */
	private List<StatisticCategory> getStatisticCategoriesForEvent(int eventId) {
		return getStatisticCategoriesForEvent(eventId, (byte)0, null);
	}

	/**
	 * Mirrors the season lookup but keyed by event id: the container is created on first use, and
	 * the loader stores the manager's result with putStatisticCategoriesForEvent before
	 * signalling.
	 */
	public List<StatisticCategory> getStatisticCategoriesForEvent(final int eventId, byte policy, final GetListener<List<StatisticCategory>> listener) {
		if (!statisticCategoryForEventList.containsKey(eventId)) {
			statisticCategoryForEventList.put(eventId, new ListContainer<StatisticCategory>());
		}
		return statisticCategoryForEventList.get(eventId).getAsync(policy, listener, new ListContainer.GetLoader() {

			@Override
			public void loadDatas(final ListContainer.GetLoadedCallback getLoadedCallback) {
				peopleManager.loadStatisticCategoriesForEventFromPeople(People.this, eventId, new IManager.Listener<List<StatisticCategory>>() {

					@Override
					public void notify(List<StatisticCategory> entity) {
						putStatisticCategoriesForEvent(entity, eventId);
						getLoadedCallback.callback();
					}
				});
			}

		});
	}

	public void putStatisticCategoriesForEvent(List<StatisticCategory> value, Event event) {
		putStatisticCategoriesForEvent(value, event.getIdentifier());
	}

	/**
	 * Creates the event's container if absent, so results can be stored before any getter has
	 * requested them.
	 */
	public void putStatisticCategoriesForEvent(List<StatisticCategory> value, int eventId) {
		if (!statisticCategoryForEventList.containsKey(eventId)) {
			statisticCategoryForEventList.put(eventId, new ListContainer<StatisticCategory>());
		}
		statisticCategoryForEventList.get(eventId).setData(value);
		setChanged();
	}
	
	public Integer getMissing() {
		return getMissing((byte)0, null);
	}
	
	/**
	 * Private, so outside code reads the missing value only through the no-argument getter, with
	 * policy 0 and no listener.
	 */
	private Integer getMissing(byte policy, final GetListener<Integer> listener) {
		return mMissing.getAsync(policy, listener, new Container.GetLoader() {

			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				peopleManager.refresh(People.this, new IManager.Listener<People>(){

					@Override
					public void notify(People entity) {
						getLoadedCallback.callback();
					}
				});
			}

		});
	}

	public void setMissing(Integer value) {
		mMissing.setData(value);
	}
	
	public String getAge() {
		return getAge((byte)0, null);
	}

	public String getAge(byte policy, final GetListener<String> listener) {
		return age.getAsync(policy, listener, new Container.GetLoader() {

			@Override
			public void load(final Container.GetLoadedCallback getLoadedCallback) {
				peopleManager.refresh(People.this, new IManager.Listener<People>(){

					@Override
					public void notify(People entity) {
						getLoadedCallback.callback();
					}
				});
			}

		});
	}

	public void setAge(String age) {
		this.age.setData(age);
	}
	
	/**
	 * Refreshes this person through the people manager and forwards the refreshed entity; listener
	 * is called without a null check, so callers must pass one.
	 */
	@Override
	public void refresh(final GetListener<Entity> listener) {
		peopleManager.refresh(this, new IManager.Listener<People>() {
			
			@Override
			public void notify(People entity) {
				listener.notify(entity);					
			}
		});
	}
}
