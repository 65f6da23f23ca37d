package com.zalvetec.search.bean;

import com.zalvetec.library.bean.BaseBean;

import java.util.List;

/**
 * A game id plus its list of props. Each prop is wrapped one level deep, so an id is read as
 * getProps().get(i).getProp().getId(). Either the list or a wrapped prop can be null when absent.
 */
public class PlaySportGameBean extends BaseBean {

    private String gameId;
    private List<PlayProp> props;

    public String getGameId() {
        return gameId;
    }

    public List<PlayProp> getProps() {
        return props;
    }

    /**
     * Holds only the nested Prop; getProp returns null if no prop was set.
     */
    public static class PlayProp extends BaseBean {

        private Prop prop;

        public Prop getProp() {
            return prop;
        }

        /**
         * The id is an int: 20000 completes one step, 20001 finishes the game, 20012 pauses.
         */
        public static class Prop extends BaseBean {

            private int id;
            private String image;

            public int getId() {
                return id;
            }

            public String getImage() {
                return image;
            }
        }
    }
}
