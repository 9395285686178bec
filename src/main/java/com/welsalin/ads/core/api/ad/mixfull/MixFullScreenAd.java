/*
 * Public entry point for a mixed full-screen ad in which every method forwards to one
 * MixFullAdManager built in the constructor. All state lives in that manager: ad unit, sizes,
 * native layouts, network configs, mute, filter, listeners and the back-key setting. Callers
 * configure through the setters, load with loadAd or loadAdUnity, ask isLoading or isReady, and
 * display with one of the show overloads.
 */
package com.welsalin.ads.core.api.ad.mixfull;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsalin.ads.core.api.ad.config.AdSize;
import com.welsalin.ads.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.welsalin.ads.core.api.ad.nativead.layout.MultiStyleNativeAdLayout;
import com.welsalin.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.welsalin.ads.core.api.ad.nativead.layout.UnityNativeAdLayout;
import com.welsalin.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.welsalin.ads.core.api.listener.newapi.AdListener;
import com.welsalin.ads.core.api.listener.newapi.base.BaseAdListener;
import com.welsalin.ads.core.api.model.BannerAdSize;
import com.welsalin.ads.core.api.model.IAdUnit;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.api.requestfilter.LineItemFilter;
import com.welsalin.ads.core.internal.adcore.MixFullAdManager;
import com.welsalin.ads.core.internal.api.AdManager;
import com.welsalin.ads.core.internal.base.BaseAdWrapper;

import java.util.List;

public class MixFullScreenAd implements AdManager
{

	private MixFullAdManager delegate;

	/**
	 * The only place the manager is created; this class keeps no other fields.
	 */
	public MixFullScreenAd(Context context){
		delegate = new MixFullAdManager(context);
	}


	@Override
	public void setAdUnitId(String adUnitId){
		delegate.setAdUnitId(adUnitId);
	}

	@Nullable
	public String getAdUnitId(){
		return delegate.getAdUnitId();
	}

	@Nullable
	public IAdUnit getAdUnit()
	{
		return delegate.getAdUnit();
	}


	/** BannerAd Interface.**/
	/**设置banner广告大小**/
	public void setBannerAdSize(@NonNull BannerAdSize bannerAdSize) {
		delegate.setBannerAdSize(bannerAdSize);
	}
	/**获取当前bannerAdSize**/
	@Nullable
	public BannerAdSize getBannerAdSize(){
		return delegate.getBannerAdSize();
	}


	/** NativeAd **/
	public void setNativeAdLayout(NativeAdLayout annotations){
		delegate.setNativeAdLayout(annotations);
	}

    /**
     * Each setNativeAdLayout overload maps to a different manager setter: a policy goes to
     * setNativeAdLayoutPolicy and a multi-style layout goes to setMultiStyleAdLayout.
     */
    public void setNativeAdLayout(INativeAdLayoutPolicy nativeAdLayoutPolicy){

        delegate.setNativeAdLayoutPolicy(nativeAdLayoutPolicy);
    }

	public void setNativeAdLayout(MultiStyleNativeAdLayout multiStyleNativeAdLayout){
		delegate.setMultiStyleAdLayout(multiStyleNativeAdLayout);
	}


    @Override
    public void setNetworkConfigs(NetworkConfigs configs){
        delegate.setNetworkConfigs(configs);
    }
    @Nullable
    public NetworkConfigs getNetworkConfigs(){
		return delegate.getNetworkConfigs();
    }


    public void setExpressAdSize(@NonNull AdSize size){
        delegate.setExpressAdSize(size);
    }

    @Nullable
    public AdSize getExpressAdSize() {
        return delegate.getExpressAdSize();
    }


    /**开关广告静音**/
    @Override
    public void setMuted(boolean muted) {
        delegate.setMuted(muted);
    }

    /**返回广告是否静音**/
    public boolean isMuted () {
        return  delegate.isMuted();
    }


    /**设置lineItem过滤条件**/
    @Override
    public void setLineItemFilter ( LineItemFilter lineItemFilter){
        delegate.setLineItemFilter(lineItemFilter);
    }

    public LineItemFilter getLineItemFilter(){
        return delegate.getLineItemFilter();
    }


    public void setADListener (AdListener adListener){

        delegate.setAdListener(adListener);
    }

    /**
     * Casts whatever the manager returns from getAdListener to the newer AdListener type.
     */
    public AdListener getADListener (){

	    return (AdListener) delegate.getAdListener();
    }

    /**
     * Passes the base listener to the same manager method name that setADListener uses.
     */
    public void setUnityADListener (BaseAdListener adListener){
        delegate.setAdListener(adListener);
    }

    /**
     * Stores whether the back key may close the shown ad.
     */
    public void setBackPressEnable( boolean enable){

        delegate.setEnableBack(enable);
    }

	@Deprecated
	public void setAdListener(com.welsalin.ads.core.api.listener.AdListener adListener){
		delegate.setAdListener(adListener);
    }

	@Deprecated
	public com.welsalin.ads.core.api.listener.AdListener getAdListener(){
		// Reads the older listener through a separate manager getter rather than getAdListener.
		return delegate.getOldAdListener();
	}


	@Override
	public void loadAd() {
		delegate.loadAd();
	}

	/**判断广告是否正在load**/
	@Override
	public boolean isLoading() {
		return delegate.isLoading();
	}

	/**判断广告是否ready**/
	@Override
	public boolean isReady() {
		return delegate.isReady();
	}

	public boolean isReady(String adUnitId) {
		return delegate.isReady(adUnitId);
	}

	/**展示广告**/
    public void show(Activity activity){
		// Passing null for both the ad unit and the layout leaves those choices to the manager.
		delegate.showAd(activity, null,null);
    }

	public void show(Activity activity, String adUnitId){
		delegate.showAd(activity, adUnitId, null);
    }

	public void show(Activity activity, NativeAdLayout policy){
        delegate.showAd(activity, null, policy);
    }

    public void show(Activity activity, String adUnitId, NativeAdLayout policy){
        delegate.showAd(activity, adUnitId, policy);
    }

	@Deprecated
    public void show(){
        show(null);
    }

	@Deprecated
	public void setReuseAdapter(boolean reuse){
		delegate.setReuseAdapter(reuse);
	}


	@Nullable
	public BaseAdWrapper getRa(){
		return delegate.getReadyAdapter();
	}

	@Override
	@Nullable
	public List<BaseAdWrapper> getRaList(){
		return delegate.getRaList();
	}

	@Nullable
	public ILineItem getReadyLineItem() {
		return delegate.getReadyLineItem();
	}


    public void enterAdScene(){
		delegate.enterAdScene();
    }

	public void enterAdScene(String adunitId){
		delegate.enterAdScene(adunitId);
	}
	/**
	 * Calls the manager's load rather than loadAd.
	 */
	public void loadAdUnity(){
		delegate.load();
    }

	public void setUnityNativeAdLayout(UnityNativeAdLayout adLayout){
		delegate.setUnityNativeAdLayout(adLayout);
    }

	public void destroy(){
		delegate.destroy();
	}

	/**
	 * Forwards the flag and the ad unit to the manager unchanged.
	 */
	public void setIsWelsaLinM(boolean isWelsaLin, IAdUnit adUnit){
		delegate.setIsWelsaLinM(isWelsaLin, adUnit);
	}

}
