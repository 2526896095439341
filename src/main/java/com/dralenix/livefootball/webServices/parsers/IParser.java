package com.dralenix.livefootball.webservices.parsers;

public interface IParser<I, O>
{
    // metodi per il parsing dell'intera entità
    O parse(I data);
    /**
     * A non-null old is filled in rather than replaced.
     */
    O parse(I data, O old);

    O parse(I data, boolean begin);
    O parse(I data, boolean begin, O old);
}
