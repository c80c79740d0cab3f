/*
 * One process-wide cache of the home and reward campaigns; logout clears it.
 */
package com.evretro.mobile.persistence.repository;

import com.evretro.mobile.presentation.model.Campaign;

import java.util.List;

public class CampaignInMemoryRepository implements CampaignRepository {

    /**
     * volatile is needed by the double-checked locking in getInstance, so no thread can see the
     * reference before construction has finished.
     */
    private static volatile CampaignInMemoryRepository sInstance;

    /**
     * Lists are kept by reference, not copied; null means nothing is cached, both before the first
     * save and after clear().
     */
    private volatile List<Campaign> mHomeCampaigns;
    private volatile List<Campaign> mRewardCampaigns;

    private CampaignInMemoryRepository() {
    }

    public static CampaignInMemoryRepository getInstance() {
        // The outer check skips the lock once the instance exists; the inner one, under the class
        // lock, keeps two threads that both saw null from creating two instances.
        if (sInstance == null) {
            synchronized (CampaignInMemoryRepository.class) {
                if (sInstance == null) {
                    sInstance = new CampaignInMemoryRepository();
                }
            }
        }
        return sInstance;
    }

    @Override
    public List<Campaign> loadHomeCampaign() {
        return mHomeCampaigns;
    }

    @Override
    public void saveHomeCampaign(List<Campaign> campaigns) {
        mHomeCampaigns = campaigns;
    }

    @Override
    public List<Campaign> loadRewardCampaign() {
        return mRewardCampaigns;
    }

    @Override
    public void saveRewardCampaign(List<Campaign> campaigns) {
        mRewardCampaigns = campaigns;
    }

    @Override
    public void clear() {
        mHomeCampaigns = null;
        mRewardCampaigns = null;
    }
}
