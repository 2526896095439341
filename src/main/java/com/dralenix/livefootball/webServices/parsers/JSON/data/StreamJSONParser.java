/*
 * Fills a Stream from JSON, reusing old or creating one through the provider. A nested bookmaker
 * is handed to the injected bookmaker parser, and updateEnd runs only when begin is false.
 */
package com.dralenix.livefootball.webservices.parsers.JSON.data;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.data.Stream;
import com.dralenix.livefootball.webservices.parsers.JSON.SimpleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.IStreamJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IBookmakerJSONParser;

import org.json.JSONObject;

public class StreamJSONParser extends SimpleJSONParser<Stream> implements IStreamJSONParser
{
    // CONST
    private static final String KEY_BOOKMAKER   = "bookmaker";
    private static final String KEY_URL         = "url";


    // FIELDS
    private Provider<Stream> mStreamProvider;
    private IBookmakerJSONParser mBookmakerJSONParser;


    // CONSTRUCTOR
    @Inject
    public StreamJSONParser(Provider<Stream> streamProvider, IBookmakerJSONParser bookmakerJSONParser)
    {
        mStreamProvider = streamProvider;
        mBookmakerJSONParser = bookmakerJSONParser;
    }

    @Override
    public Stream parse(JSONObject data, boolean begin, Stream old)
    {
        Stream stream = getData(data, old, mStreamProvider);

        if(stream == null)
            return null;

        stream.updateBegin();

        if(data.has(KEY_BOOKMAKER))
        {
            JSONObject bookmaker = data.optJSONObject(KEY_BOOKMAKER);

            // An object is parsed into the current bookmaker reference. Any other value is read as
            // a bookmaker id, and a non-numeric one sets 0 rather than keeping the current id.
            if(bookmaker != null)
                stream.setBookmaker(mBookmakerJSONParser.parse(bookmaker, stream.getBookmakerRef(true)));
            else
                stream.setBookmakerId(data.optInt(KEY_BOOKMAKER, 0));
        }

        // The URL changes only when the key exists; an explicit JSON null clears it.
        if(data.has(KEY_URL)) { stream.setURL(optString(KEY_URL, data, null)); }

        if(!begin)
            stream.updateEnd();

        return stream;
    }
}
