/*
 * Supplies BookmakerSoccer objects through Guice: the bookmaker manager injected into the
 * constructor is stored and passed into each new BookmakerSoccer that get() builds.
 */
package com.dralenix.livefootball.structure.soccer.providers.entity;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.manager.IBookmakerManager;
import com.dralenix.livefootball.structure.soccer.entity.BookmakerSoccer;

/**
 * Provider object to get an instance of BookmakerSoccer.
 */
public class BookmakerSoccerProvider implements Provider<BookmakerSoccer> {

    /**
     * One reference, reused by every BookmakerSoccer created here.
     */
    private IBookmakerManager bookmakerManager;

    @Inject
    public BookmakerSoccerProvider(IBookmakerManager bookmakerManager) {
        this.bookmakerManager = bookmakerManager;
    }

    @Override
    public BookmakerSoccer get() {
        return new BookmakerSoccer(bookmakerManager);
    }
}
