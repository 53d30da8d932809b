/*
 * Maps the milestones reply in three independent parts: the user's own standing, the list of
 * milestones and the season's rewards. behind_dm_id and next_milestone are plain ints, not
 * references to MilestonesBean entries, so matching them to a milestone is up to the reader.
 * Fields have no setters and are filled only reflectively. Missing objects and lists stay null,
 * and missing numbers stay 0.
 */
package com.dranono.pay1distributor.Modals;

import java.util.List;

/**
 * get-distributor-milestones response: the user's progress, the milestones and the season's
 * rewards by rank.
 */
public class ModalMilesStone {

    private SelfBean self;
    private List<MilestonesBean> milestones;
    private SeasonBean season;

    public SelfBean getSelf() {
        return self;
    }

    public List<MilestonesBean> getMilestones() {
        return milestones;
    }

    public SeasonBean getSeason() {
        return season;
    }

    /**
     * All three are ints, so a missing key reads as 0, the same as a real zero.
     */
    public static class SelfBean {

        private int behind_dm_id;
        private int points;
        private int next_milestone;

        public int getBehind_dm_id() {
            return behind_dm_id;
        }

        public int getPoints() {
            return points;
        }

        public int getNext_milestone() {
            return next_milestone;
        }
    }

    /**
     * A milestone's points threshold and the count of distributors who have crossed it are ints;
     * its image sits one level down, in data.
     */
    public static class MilestonesBean {

        private int dm_id;
        private int points;
        private int distributors_crossed;
        private DataBean data;

        public int getDm_id() {
            return dm_id;
        }

        public int getPoints() {
            return points;
        }

        public int getDistributors_crossed() {
            return distributors_crossed;
        }

        public DataBean getData() {
            return data;
        }

        /**
         * MilestonesBean.DataBean and SeasonBean.DataBean are different types that share a simple
         * name, so code that imports both must refer to them by their qualified names.
         */
        public static class DataBean {

            private String image;

            public String getImage() {
                return image;
            }
        }
    }

    public static class SeasonBean {

        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public static class DataBean {

            private List<RewardBean> reward;

            public List<RewardBean> getReward() {
                return reward;
            }

            /**
             * Here rank is text, whereas ModalRankAndPoints holds it as an int, so comparing the
             * two needs parsing.
             */
            public static class RewardBean {

                private String rank;
                private ProductBean product;

                public String getRank() {
                    return rank;
                }

                public ProductBean getProduct() {
                    return product;
                }

                public static class ProductBean {

                    private String image;

                    public String getImage() {
                        return image;
                    }
                }
            }
        }
    }
}
