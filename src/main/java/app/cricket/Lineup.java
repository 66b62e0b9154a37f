/*
 * Captures a turn's state: snapshots of up to four players in list order, plus turn, leg, set,
 * rounds and game index.
 */
package app.cricket;

import java.util.List;

public class Lineup {
    public PlayerSnapshot first;
    public PlayerSnapshot second;
    public PlayerSnapshot third;
    public PlayerSnapshot fourth;
    public int turn;
    public int leg;
    public int rounds;
    public int set;
    public int index;

    public Lineup(List players, int turn, int leg, int set, int rounds, int gameIndex) {
        // Only list sizes 1 to 4 are handled. An empty or longer list leaves every player slot
        // null. Note that set comes before rounds in the parameter list.
        switch (players.size()) {
            case 1:
                this.first = PlayerSnapshot.of((Player2) players.get(0));
                break;
            case 2:
                this.first = PlayerSnapshot.of((Player2) players.get(0));
                this.second = PlayerSnapshot.of((Player2) players.get(1));
                break;
            case 3:
                this.first = PlayerSnapshot.of((Player2) players.get(0));
                this.second = PlayerSnapshot.of((Player2) players.get(1));
                this.third = PlayerSnapshot.of((Player2) players.get(2));
                break;
            case 4:
                this.first = PlayerSnapshot.of((Player2) players.get(0));
                this.second = PlayerSnapshot.of((Player2) players.get(1));
                this.third = PlayerSnapshot.of((Player2) players.get(2));
                this.fourth = PlayerSnapshot.of((Player2) players.get(3));
                break;
        }
        this.turn = turn;
        this.leg = leg;
        this.set = set;
        this.rounds = rounds;
        this.index = gameIndex;
    }
}
