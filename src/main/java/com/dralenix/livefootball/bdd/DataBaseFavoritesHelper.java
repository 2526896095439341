/*
 * Stores favorites in a local SQLite database with two tables: one holding general favorites (id,
 * type, date, label, sport) and one holding favorite matches (id, two team names, date, sport).
 * The nested SQLiteOpenHelper creates both tables, and on a version change it drops and recreates
 * them, so stored rows are lost. open() must run before any insert, delete or query, because they
 * all use the db field it sets, and close() releases it. Inserts return -1 on failure and the add
 * wrappers turn that into a boolean. Readers map rows into MyFavoris objects, and match rows are
 * given type 1101.
 */
package com.dralenix.livefootball.bdd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dralenix.livefootball.entities.MyFavoris;

import java.util.ArrayList;

public class DataBaseFavoritesHelper {

	private static final String KEY_TYPE = "type";
	private static final String KEY_DATE = "date";
	private static final String KEY_LIBELLE = "libelle";
	private static final String KEY_SPORT = "id_sport";
	private static final String KEY_ID = "_id";
	private static final String KEY_NOMEQUIPE1 = "nom_equipe1";
	private static final String KEY_NOMEQUIPE2 = "nom_equipe2";
	
	private static final String DATABASE_TABLE = "mes_favoris";
	private static final String DATABASE_TABLE_MATCH = "mes_matchs_favoris";
	
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "DraleNix_LF_Favoris";

	/**
	 * _id is the integer primary key, so a second insert with an id already in the table is
	 * rejected and the insert methods return -1.
	 */
	private static final String DATABASE_CREATE =
		"create table " + DATABASE_TABLE + " ("+ KEY_ID + " integer primary key, "+ KEY_TYPE +" integer, " +  KEY_DATE + " integer, " + KEY_LIBELLE + " text, " + KEY_SPORT + " integer); ";
	
	private static final String DATABASE_CREATE_MATCH =
		"create table " + DATABASE_TABLE_MATCH + " ("+ KEY_ID + " integer primary key , "+ KEY_NOMEQUIPE1 +" text, " +  KEY_NOMEQUIPE2 + " text, " +
				KEY_DATE + " integer, " + KEY_SPORT + " integer);";
	
	
	private final Context context;

	/**
	 * Created once in the constructor. db stays null until open() is called.
	 */
	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;

	public DataBaseFavoritesHelper(Context ctx) 
	{
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper 
	{
		DatabaseHelper(Context context) 
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) 
		{
			db.execSQL(DATABASE_CREATE);
			db.execSQL(DATABASE_CREATE_MATCH);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_MATCH);
			onCreate(db);
		}
	}    

	/**
	 * Returns false both before the first open() and after close().
	 */
	public boolean isOpen()
	{
		if(db != null)
		{
			return db.isOpen(); 
		}
		else
		{
			return false;
		}
	}

	public synchronized DataBaseFavoritesHelper open() throws SQLException 
	{
		// On first use getWritableDatabase runs onCreate. Each call reassigns db to the handle the
		// helper returns.
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public synchronized void close() 
	{
		if(db != null)
		{
			db.close();
		}
	}

	/**
	 * Returns the new row id, or -1 when SQLite refuses the row, for example when id is already
	 * stored. type is written as a string into an integer column and read back with getInt by
	 * getListeFavoris.
	 */
	public long insertFavoris(String id, String type, long date, String libelle, int idSport) 
	{		
		long l = -1;

		try
		{
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_ID, id);
			initialValues.put(KEY_TYPE, type);
			initialValues.put(KEY_DATE, date);
			initialValues.put(KEY_LIBELLE, libelle);
			initialValues.put(KEY_SPORT, idSport);
			l = db.insert(DATABASE_TABLE, null, initialValues);
		}
		catch(SQLiteConstraintException e)
		{
		}
		
		return l;
	}   
	
	/**
	 * Same contract as insertFavoris, applied to the match table.
	 */
	public long insertMatchFavoris(String idMatch, String nomEquipe1, String nomEquipe2, long date, int idSport) 
	{		
		long l = -1;

		try
		{
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_ID, idMatch);
			initialValues.put(KEY_NOMEQUIPE1, nomEquipe1);
			initialValues.put(KEY_NOMEQUIPE2, nomEquipe2);
			initialValues.put(KEY_DATE, date);
			initialValues.put(KEY_SPORT, idSport);
			l = db.insert(DATABASE_TABLE_MATCH, null, initialValues);
		}
		catch(SQLiteConstraintException e)
		{
		}
		
		return l;
	}   

	/**
	 * True only when a row with that primary key existed and was removed.
	 */
	public boolean deleteFavoris(long rowId) 
	{
		return db.delete(DATABASE_TABLE, KEY_ID + "=" + rowId , null) > 0;
	}
	
	public boolean deleteMatchFavoris(long rowId) 
	{
		return db.delete(DATABASE_TABLE_MATCH, KEY_ID + "=" + rowId , null) > 0;
	}

	/**
	 * Returns only the rows whose sport column equals idSport. The list is empty, never null, when
	 * no row matches.
	 */
	public ArrayList<MyFavoris> getListeFavoris(int idSport) throws SQLException 
	{
		ArrayList<MyFavoris> list = new ArrayList<MyFavoris>();
		
		Cursor c = db.query(true, DATABASE_TABLE,new String[] {KEY_ID,KEY_TYPE,KEY_DATE,KEY_LIBELLE}, 
				KEY_SPORT + " = " + idSport, null,null, null, null, null);

		if (c != null) 
        {
			c.moveToFirst();
        }
		
		// On an empty result moveToFirst leaves the cursor unpositioned, isFirst is false, and the
		// loop is skipped.
		if (c != null && c.isFirst()) 
		{
			do
			{
				MyFavoris favoris = new MyFavoris();		
				favoris.setId(c.getLong(c.getColumnIndex(KEY_ID)));
				favoris.setType(c.getInt(c.getColumnIndex(KEY_TYPE)));
				favoris.setDate(c.getLong(c.getColumnIndex(KEY_DATE)));
				favoris.setLibelle(c.getString(c.getColumnIndex(KEY_LIBELLE)));							
				
				list.add(favoris);
			}
			while (c.moveToNext());
		}

		c.close();
		
		return list;
	}
	
	/**
	 * The list is created only inside the non-null cursor branch, so with rows or without it comes
	 * back non-null there.
	 */
	public ArrayList<MyFavoris> getMatchFavoris(int idSport) throws SQLException 
	{
		ArrayList<MyFavoris> list = null;
		
		Cursor c = db.query(true, DATABASE_TABLE_MATCH,new String[] {KEY_ID, KEY_DATE, KEY_NOMEQUIPE1, KEY_NOMEQUIPE2}, 
				KEY_SPORT + " = " + idSport, null, null,
				null, null, null);

		if (c != null) 
		{	
			c.moveToFirst();		
	
			list = new ArrayList<MyFavoris>();
			if (c.isFirst()) 
			{
				do
				{
					MyFavoris favoris = new MyFavoris();		
					favoris.setId(c.getLong(c.getColumnIndex(KEY_ID)));
					// Match rows carry no type column, so each one is tagged 1101, the code
					// containsMatchFavoris looks for.
					favoris.setType(1101);
					favoris.setDate(c.getLong(c.getColumnIndex(KEY_DATE)));
					favoris.setNomEquipe1(c.getString(c.getColumnIndex(KEY_NOMEQUIPE1)));	
					favoris.setNomEquipe2(c.getString(c.getColumnIndex(KEY_NOMEQUIPE2)));
					
					list.add(favoris);
				}
				while (c.moveToNext());
			}
		}
		c.close();
		
		return list;
	}

	/**
	 * Removes every general favorite of the sport, whatever its type.
	 */
	public boolean viderTable(int idSport)
	{
		return db.delete(DATABASE_TABLE, KEY_SPORT + "=" + idSport, null) > 0;
	}
	
	public boolean viderTableMatch(int idSport)
	{
		return db.delete(DATABASE_TABLE_MATCH, KEY_SPORT + "=" + idSport , null) > 0;
	}
	
	/**
	 * Turns the -1 failure value of insertFavoris into false.
	 */
	public boolean addFavoris(String id, String type, long date, String libelle, int idSport)
	{
		return insertFavoris(id, type, date, libelle, idSport) != -1;
	}
	
	/**
	 * Parameter order differs from insertMatchFavoris (date comes before the team names here), and
	 * the call reorders them.
	 */
	public boolean addMatchFavoris(String idMatch, long date, String nomEquipe1, String nomEquipe2, int idSport)
	{
		return insertMatchFavoris(idMatch, nomEquipe1, nomEquipe2, date, idSport) != -1;
	}
	
	/**
	 * Same deletion as viderTableMatch.
	 */
	public boolean deleteAllMatchsFavoris(int idSport) 
	{
		return db.delete(DATABASE_TABLE_MATCH, KEY_SPORT + "=" + idSport , null) > 0;
	}
	
	/**
	 * Deletes only rows of type 1102 for the sport, the code containsChampionnatFavoris matches.
	 */
	public boolean deleteAllChampsFavoris(int idSport) 
	{
		return db.delete(DATABASE_TABLE, KEY_TYPE + "=" + 1102 + " AND " +
				KEY_SPORT + "=" + idSport , null) > 0;
	}
	
	/**
	 * Deletes only rows of type 1100 for the sport, the code containsEquipeFavoris matches.
	 */
	public boolean deleteAllEquipesFavoris(int idSport) 
	{
		return db.delete(DATABASE_TABLE, KEY_TYPE + "=" + 1100 + " AND " +
				KEY_SPORT + "=" + idSport , null) > 0;
	}
}
