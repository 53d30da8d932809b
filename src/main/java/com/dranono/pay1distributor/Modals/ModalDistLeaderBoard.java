/*
 * Holds the leaderboard list and the user's own entry. Both use LeadersBean, so the user's row
 * offers the same rank, name, city, points and photo fields as the others, all as text.
 */
package com.dranono.pay1distributor.Modals;

import java.util.List;

/**
 * get-distributor-leaderboard response: the leaders and the user's own row.
 */
public class ModalDistLeaderBoard {

    private List<LeadersBean> leaders;
    private LeadersBean self;

    public List<LeadersBean> getLeaders() {
        return leaders;
    }

    public LeadersBean getSelf() {
        return self;
    }

    public static class LeadersBean {

        private String rank;
        private String name;
        private String city;
        private String points;
        /**
         * Starts as empty text, so a row whose reply lacks profile_pic returns "" here rather than
         * null.
         */
        private String profile_pic = "";

        public String getRank() {
            return rank;
        }

        public String getName() {
            return name;
        }

        public String getCity() {
            return city;
        }

        public String getPoints() {
            return points;
        }

        public String getProfile_pic() {
            return profile_pic;
        }
    }
}
