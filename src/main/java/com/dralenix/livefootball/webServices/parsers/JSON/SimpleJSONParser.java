/*
 * Base for parsers that fill a model object from a JSONObject. The three shorter parse overloads
 * forward to the abstract four-argument one, using begin false and old null when they are not
 * given. Subclasses use the static helpers to read optional fields and to obtain the target
 * object: old is reused when present, otherwise one is found or created by the JSON id. Every opt
 * helper follows one rule: a missing key returns the caller's default, an explicit JSON null
 * returns null, and any other value is converted.
 */
package com.dralenix.livefootball.webservices.parsers.JSON;

import com.google.inject.Provider;
import com.dralenix.livefootball.structure.data.model.Data;
import com.dralenix.livefootball.structure.entity.model.Entity;
import com.dralenix.livefootball.structure.manager.IManager;
import com.dralenix.livefootball.utils.Parameter;
import com.dralenix.livefootball.webservices.parsers.IParser;

import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.json.JSONObject;

public abstract class SimpleJSONParser<O>  implements IParser<JSONObject, O>
{
    // CONST
    private static final String KEY_ID = "id";


    // METHODS
    @Override
    public O parse(JSONObject data)
    {
        return parse(data, false, null);
    }

    @Override
    public O parse(JSONObject data, boolean begin)
    {
        return parse(data, begin, null);
    }

    @Override
    public O parse(JSONObject data, O old)
    {
        return parse(data, false, old);
    }

    @Override
    public abstract O parse(JSONObject data, boolean begin, O old);









    // static
    protected static Integer optInteger(String key, JSONObject data, Integer defaultValue)
    {
        if(data.has(key))
        {
            if(data.isNull(key))
                defaultValue = null;
            else
                defaultValue = data.optInt(key);
        }
        return defaultValue;
    }

    protected static Float optFloat(String key, JSONObject data, Float defaultValue)
    {
        if(data.has(key))
        {
            if(data.isNull(key))
                defaultValue = null;
            else
                defaultValue = (float)data.optDouble(key);
        }
        return defaultValue;
    }

    protected static Boolean optBoolean(String key, JSONObject data, Boolean defaultValue)
    {
        if(data.has(key))
        {
            if(data.isNull(key))
                defaultValue = null;
            else
                defaultValue = data.optBoolean(key);
        }
        return defaultValue;
    }

    protected static LocalDate optDate(String key, JSONObject data, LocalDate defaultValue)
    {
        if(data.has(key))
        {
            if(data.isNull(key))
                defaultValue = null;
            else
            {
                long timestamp = data.optLong(key);
                // The JSON value is seconds since the epoch, scaled to milliseconds. For example
                // 86400 becomes 86400000 ms, which is read as a date in the default time zone.
                defaultValue = new LocalDate(timestamp * 1000);
            }
        }
        return defaultValue;
    }

    protected static LocalDateTime optDateTime(String key, JSONObject data, LocalDateTime defaultValue)
    {
        if(data.has(key))
        {
            if(data.isNull(key))
                defaultValue = null;
            else
            {
                long timestamp = data.optLong(key);
                // The offset is added before scaling, so it is in the same seconds unit as the
                // timestamp; timestamp 1000 with offset 3600 gives 4600000 ms.
                defaultValue = new LocalDateTime((timestamp + Parameter.getOffsetGMT()) * 1000);
            }
        }
        return defaultValue;
    }

    protected static String optString(String key, JSONObject data, String defaultValue)
    {
        if(data.has(key))
        {
            if(data.isNull(key))
                defaultValue = null;
            else
                defaultValue = data.optString(key);
        }
        return defaultValue;
    }

    protected static <E extends Entity> E searchEntityInList(JSONObject data, List<E> list)
    {
        E entity = null;

        // A missing or non-numeric id yields 0, which counts as no id, so the search returns null.
        int id = data.optInt(KEY_ID);

        if(list != null && id != 0)
        {
            for(E e : list)
            {
                // The first element with a matching identifier wins.
                if(e.getIdentifier() == id)
                {
                    entity = e;
                    break;
                }
            }
        }

        return entity;
    }

    protected static <D extends Data> D searchDataInList(JSONObject data, List<D> list)
    {
        D d = null;

        int id = data.optInt(KEY_ID);

        if(list != null && id != 0)
        {
            for(D data_i : list)
            {
                if(data_i.getIdentifier() == id)
                {
                    d = data_i;
                    break;
                }
            }
        }

        return d;
    }

    protected static <E extends Entity> E getEntity(JSONObject data, E old, IManager<E> manager, Provider<E> provider)
    {
        E entity;

        if(old != null)
        {
            entity = old;
        }
        else
        {
            int id = data.optInt(KEY_ID);

            // Id 0 means the JSON carries no id. A fresh entity with identifier 0 is made and not
            // registered, so each such parse yields a separate object.
            if(id == 0)
            {
                entity = provider.get();
                entity.setIdentifier(id);
            }
            else
            {
                entity = manager.getById(id, null);

                if(entity == null)
                {
                    entity = provider.get();
                    entity.setIdentifier(id);
                    // Registering the new entity lets later parses with the same id reuse it
                    // through getById instead of creating duplicates.
                    manager.add(entity);
                }
            }
        }

        return entity;
    }

    protected static <D extends Data> D getData(JSONObject data, D old, Provider<D> provider)
    {
        D d;

        if(old != null)
        {
            // old is reused as is; the id in the JSON is not compared against it.
            d = old;
        }
        else
        {
            d = provider.get();
            int id = data.optInt(KEY_ID);

            // Data objects are never registered anywhere. Without an id, the provider's instance
            // keeps whatever identifier it was created with.
            if(id != 0)
            {
                d.setIdentifier(id);
            }
        }

        return d;
    }
}
