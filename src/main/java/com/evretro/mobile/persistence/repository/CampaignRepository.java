/*
 * Where the home and reward campaigns are cached.
 */
package com.evretro.mobile.persistence.repository;

import com.evretro.mobile.presentation.model.Campaign;

import java.util.List;

public interface CampaignRepository {
    List<Campaign> loadHomeCampaign();

    void saveHomeCampaign(List<Campaign> campaigns);

    List<Campaign> loadRewardCampaign();

    void saveRewardCampaign(List<Campaign> campaigns);

    void clear();
}
