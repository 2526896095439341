/*
 * Abstract bookmaker entity whose twelve display and bonus attributes each sit in their own
 * Container and are read through Container.getAsync. Every two-argument getter passes its mode and
 * listener to the container together with a loader. When the container runs that loader, it asks
 * the shared bookmakerManager to refresh this bookmaker and fires the container's callback once
 * the manager notifies. The no-argument getters pass mode 0 and a null listener. Setters write
 * straight into the containers, and refresh forwards a manager refresh of this bookmaker to an
 * Entity listener.
 */
package com.dralenix.livefootball.structure.entity;

import com.dralenix.livefootball.structure.entity.model.Entity;
import com.dralenix.livefootball.structure.entity.model.GetListener;
import com.dralenix.livefootball.structure.entity.model.container.Container;
import com.dralenix.livefootball.structure.manager.IBookmakerManager;
import com.dralenix.livefootball.structure.manager.IManager;

public abstract class Bookmaker extends Entity{

    /**
     * One Container per attribute, twelve in all, each created empty at construction; every loader
     * below goes to the same bookmakerManager.refresh call.
     */
    private Container<String> name = new Container<>();
    private Container<String> imageURL = new Container<>();
    private Container<String> url = new Container<>();
    private Container<Integer> mBonusType = new Container<>();
    private Container<Integer> mBonusAmount = new Container<>();
    private Container<String> mDevise = new Container<>();
    private Container<String> mMobileCtaOdds = new Container<>();
    private Container<String> mMobileCtaBonus = new Container<>();
    private Container<String> mLogoColor = new Container<>();
    private Container<String> mTextColor = new Container<>();
    private Container<String> mBonusCode = new Container<>();
    private Container<Integer> mBannerInList = new Container<>();

    /**
     * Supplied once by the constructor and used by every loader and by refresh; it is not
     * null-checked, so a null manager only fails with NullPointerException when one of those runs.
     */
    private IBookmakerManager bookmakerManager;

    public Bookmaker(IBookmakerManager bookmakerManager){
        this.bookmakerManager = bookmakerManager;
    }

    /**
     * Uses mode 0 and no listener, so the caller gets only the value that getAsync returns
     * directly.
     */
    public String getName(){
        return getName((byte) 0, null);
    }

    /**
     * The mode and listener go unchanged to name.getAsync; the anonymous loader is what the
     * container calls for the value, and it completes through getLoadedCallback.
     */
    public String getName(byte mode, GetListener<String> listener){
        return name.getAsync(mode, listener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                // The refreshed Bookmaker handed to notify is ignored, and the callback passes no
                // value back, so the loader only signals completion.
                bookmakerManager.refresh(Bookmaker.this, new IManager.Listener<Bookmaker>() {
                    @Override
                    public void notify(Bookmaker bookmaker) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    /**
     * Stores into the container, then calls setChanged so the entity is marked as modified.
     */
    public void setName(String name) {
        this.name.setData(name);
        setChanged();
    }

    public String getImageURL(){
        return getImageURL((byte) 0, null);
    }

    /**
     * Same loader shape as getName: the loader refreshes the whole bookmaker through
     * bookmakerManager, not only the image URL.
     */
    public String getImageURL(byte mode, GetListener<String> listener){
        return imageURL.getAsync(mode, listener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                bookmakerManager.refresh(Bookmaker.this, new IManager.Listener<Bookmaker>() {
                    @Override
                    public void notify(Bookmaker bookmaker) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public Integer getBannerInList(){
        return getBannerInList((byte) 0, null);
    }

    /**
     * Private, so outside code can only reach this value through getBannerInList() with mode 0 and
     * a null listener.
     */
    private Integer getBannerInList(byte mode, GetListener<Integer> listener){
        return mBannerInList.getAsync(mode, listener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                bookmakerManager.refresh(Bookmaker.this, new IManager.Listener<Bookmaker>() {
                    @Override
                    public void notify(Bookmaker bookmaker) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    /**
     * Stores the value and calls setChanged, like setName.
     */
    public void setBannerInList(Integer bannerInList) {
        mBannerInList.setData(bannerInList);
        setChanged();
    }

    public void setImageURL(String imageURL) {
        this.imageURL.setData(imageURL);
        setChanged();
    }

    public String getUrl(){
        return getUrl((byte) 0, null);
    }

    /**
     * Public mode-and-listener variant; its loader is identical to the others and triggers a full
     * bookmaker refresh.
     */
    public String getUrl(byte mode, GetListener<String> listener){
        return url.getAsync(mode, listener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                bookmakerManager.refresh(Bookmaker.this, new IManager.Listener<Bookmaker>() {
                    @Override
                    public void notify(Bookmaker bookmaker) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setUrl(String url) {
        this.url.setData(url);
        setChanged();
    }
    /**
     * Public entry for the bonus type; it delegates to the private overload with mode 0 and a null
     * listener, so no listener is ever notified from here.
     */
    public Integer getBonusType(){
        return getBonusType((byte) 0, null);
    }

    /**
     * Private like the other bonus and colour getters; the public getBonusType() fixes mode 0 and
     * no listener.
     */
    private Integer getBonusType(byte mode, GetListener<Integer> listener){
        return mBonusType.getAsync(mode, listener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                bookmakerManager.refresh(Bookmaker.this, new IManager.Listener<Bookmaker>() {
                    @Override
                    public void notify(Bookmaker bookmaker) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setBonusType(Integer bonusType) {
        this.mBonusType.setData(bonusType);
    }
    public Integer getBonusAmount(){
        return getBonusAmount((byte) 0, null);
    }

    /**
     * The loader goes through bookmakerManager.refresh with this bookmaker, the same request every
     * attribute loader sends.
     */
    private Integer getBonusAmount(byte mode, GetListener<Integer> listener){
        return mBonusAmount.getAsync(mode, listener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                bookmakerManager.refresh(Bookmaker.this, new IManager.Listener<Bookmaker>() {
                    @Override
                    public void notify(Bookmaker bookmaker) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setBonusAmount(Integer bonusAmount) {
        mBonusAmount.setData(bonusAmount);
    }
    public String getDevise(){
        return getDevise((byte) 0, null);
    }

    private String getDevise(byte mode, GetListener<String> listener){
        return mDevise.getAsync(mode, listener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                bookmakerManager.refresh(Bookmaker.this, new IManager.Listener<Bookmaker>() {
                    @Override
                    public void notify(Bookmaker bookmaker) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setDevise(String devise) {
        mDevise.setData(devise);
    }
    public String getMobileCtaOdds(){
        return getMobileCtaOdds((byte) 0, null);
    }

    /**
     * Reached only through getMobileCtaOdds(); the loader refreshes the bookmaker and then fires
     * the callback.
     */
    private String getMobileCtaOdds(byte mode, GetListener<String> listener){
        return mMobileCtaOdds.getAsync(mode, listener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                bookmakerManager.refresh(Bookmaker.this, new IManager.Listener<Bookmaker>() {
                    @Override
                    public void notify(Bookmaker bookmaker) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setMobileCtaOdds(String mobileCtaOdds) {
        mMobileCtaOdds.setData(mobileCtaOdds);
    }
    public String getMobileCtaBonus(){
        return getMobileCtaBonus((byte) 0, null);
    }

    private String getMobileCtaBonus(byte mode, GetListener<String> listener){
        return mMobileCtaBonus.getAsync(mode, listener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                bookmakerManager.refresh(Bookmaker.this, new IManager.Listener<Bookmaker>() {
                    @Override
                    public void notify(Bookmaker bookmaker) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setMobileCtaBonus(String mobileCtaBonus) {
        mMobileCtaBonus.setData(mobileCtaBonus);
    }
    public String getLogoColor(){
        return getLogoColor((byte) 0, null);
    }

    /**
     * As with the other loaders, completion depends on bookmakerManager notifying the listener; if
     * the manager never calls notify, getLoadedCallback never fires.
     */
    private String getLogoColor(byte mode, GetListener<String> listener){
        return mLogoColor.getAsync(mode, listener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                bookmakerManager.refresh(Bookmaker.this, new IManager.Listener<Bookmaker>() {
                    @Override
                    public void notify(Bookmaker bookmaker) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setLogoColor(String logoColor) {
        mLogoColor.setData(logoColor);
    }

    public String getTextColor(){
        return getTextColor((byte) 0, null);
    }

    /**
     * Text colour follows the same private pattern; getTextColor() is its only caller.
     */
    private String getTextColor(byte mode, GetListener<String> listener){
        return mTextColor.getAsync(mode, listener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                bookmakerManager.refresh(Bookmaker.this, new IManager.Listener<Bookmaker>() {
                    @Override
                    public void notify(Bookmaker bookmaker) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }
    public String getBonusCode(){
        return getBonusCode((byte) 0, null);
    }

    /**
     * Private variant for the bonus code; its loader and completion path match getName.
     */
    private String getBonusCode(byte mode, GetListener<String> listener){
        return mBonusCode.getAsync(mode, listener, new Container.GetLoader() {
            @Override
            public void load(final Container.GetLoadedCallback getLoadedCallback) {
                bookmakerManager.refresh(Bookmaker.this, new IManager.Listener<Bookmaker>() {
                    @Override
                    public void notify(Bookmaker bookmaker) {
                        getLoadedCallback.callback();
                    }
                });
            }
        });
    }

    public void setBonusCode(String bonusCode) {
        mBonusCode.setData(bonusCode);
    }

    /**
     * Defined after getBonusCode but pairs with getTextColor; it writes mTextColor only.
     */
    public void setTextColor(String textColor) {
        mTextColor.setData(textColor);
    }

    /**
     * Wraps the manager callback so the refreshed Bookmaker reaches a GetListener typed on Entity;
     * listener is dereferenced inside notify, so a null listener fails only when the manager
     * answers.
     */
    @Override
    public void refresh(final GetListener<Entity> listener) {
        bookmakerManager.refresh(this, new IManager.Listener<Bookmaker>() {
            @Override
            public void notify(Bookmaker bookmaker) {
                listener.notify(bookmaker);
            }
        });
    }
}
