/*
 * Holds one saved game position (a name, a rack of tiles, a square grid of tiles and three option
 * flags) and converts it to and from a JSONObject. toJson flattens the grid row by row into
 * parallel strings for letters, blank marks and bonus digits. fromJson rebuilds the grid from
 * those strings, taking its side length from the square root of their length. The copying
 * constructors make a new Tile for every rack slot and cell, so a copy can be edited without
 * changing its source. The setters store the arrays they are given as they are.
 */
package app.board;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import com.sytetor.snapcheats.common.solver.Bonus;

public class SavedBoard {

    private String name;
    private Tile[] rack;
    /**
     * Indexed [row][column]; the copying constructors, toJson and fromJson treat it as square,
     * using the row count as the column count too.
     */
    private Tile[][] board;
    private boolean fastPlay;
    private boolean facebookMessenger;
    private boolean useCustomBoard;

    public SavedBoard() {

    }

    public void setName(String name) {
        this.name = name;
    }

    public Tile[][] getBoard() {
        return board;
    }

    public Tile[] getRack() {
        return rack;
    }

    public String getName() {
        return name;
    }

    /**
     * True when every cell's Tile is empty (its letter is a space); the rack is not checked. The
     * board must have been set, because the no-argument constructor leaves it null.
     */
    public boolean isEmpty() {
        for (int i = 0; i < board.length; i++)
            for (int j = 0; j < board[i].length; j++)
                if (!board[i][j].isEmpty())
                    return false;
        return true;
    }

    public boolean isFacebookMessenger() {
        return facebookMessenger;
    }

    public boolean isFastPlay() {
        return fastPlay;
    }

    public boolean isUseCustomBoard() {
        return useCustomBoard;
    }

    /**
     * Deep copy: a null source gives an object with null name, rack and board and all flags false.
     * Each rack tile and grid cell becomes a new Tile through Tile's copy constructor.
     */
    public SavedBoard(SavedBoard oldBoard) {
        if(oldBoard == null) {
            return;
        }

        this.name = oldBoard.getName();
        this.fastPlay = oldBoard.isFastPlay();
        this.facebookMessenger = oldBoard.isFacebookMessenger();
        this.useCustomBoard = oldBoard.isUseCustomBoard();

        rack = new Tile[oldBoard.getRack().length];
        // Both dimensions come from the source's row count, so the source grid must be square: a
        // 15 by 15 grid gives a new 15 by 15 array.
        board = new Tile[oldBoard.getBoard().length][oldBoard.getBoard().length];

        for (int i = 0; i < oldBoard.getRack().length; i++)
            rack[i] = new Tile(oldBoard.getRack()[i]);

        for (int i = 0; i < oldBoard.getBoard().length; i++)
            for (int j = 0; j < oldBoard.getBoard().length; j++)
                board[i][j] = new Tile(oldBoard.getBoard()[i][j]);
    }

    public void setRack(Tile[] rack) {
        this.rack = rack;
    }

    public void setFastPlay(boolean fastPlay) {
        this.fastPlay = fastPlay;
    }

    public void setUseCustomBoard(boolean useCustomBoard) {
        this.useCustomBoard = useCustomBoard;
    }

    public void setBoard(Tile[][] board) {
        this.board = board;
    }

    public void setFacebookMessenger(boolean facebookMessenger) {
        this.facebookMessenger = facebookMessenger;
    }

    /**
     * Serializes to flat strings: the rack is each tile's letter in order, and the grid is read
     * row by row into three strings of equal length, one character per cell. A JSONException is
     * only logged, so the caller may get a partly filled object.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("board_saved_name", this.getName());

            String boardRack = "";
            for(Tile t : this.getRack()) {
                boardRack += t;
            }
            jsonObject.put("board_rack", boardRack);

            String boardString = "";
            String blankString = "";
            String boardBonuses = "";
            for(int i = 0; i < this.board.length; i++) {
                for(int j = 0; j < this.board.length; j++) {
                    boardString += this.board[i][j];
                    // Each cell's bonus is written as the decimal form of its Bonus ordinal, which
                    // fromJson reads back one character per cell.
                    boardBonuses += this.board[i][j].bonus.ordinal();
                    // A dot marks a blank tile and a space marks a normal one, so this string
                    // lines up cell for cell with board_letters.
                    if (this.board[i][j].blank) blankString += ".";
                    else blankString += " ";
                }
            }

            jsonObject.put("board_letters", boardString);
            jsonObject.put("blank_letters", blankString);
            jsonObject.put("fast_play", this.fastPlay);
            jsonObject.put("facebook_messenger", this.facebookMessenger);
            jsonObject.put("use_custom_board", this.useCustomBoard);
            // Bonuses are always written, but fromJson applies them only when use_custom_board is
            // true.
            jsonObject.put("custom_board", boardBonuses);
        } catch (JSONException e) {
            Log.e("WordBreaker", "Error saving saved boards");
        }

        return jsonObject;
    }

    /**
     * Copies rack and grid tile by tile, like the copying constructor, so later changes to the
     * arrays passed in do not reach this object; the grid must be square.
     */
    public SavedBoard(String name, Tile[] rack, Tile[][] board, boolean fastPlay, boolean facebookMessenger, boolean useCustomBoard) {
        this.name = name;
        this.fastPlay = fastPlay;
        this.facebookMessenger = facebookMessenger;
        this.useCustomBoard = useCustomBoard;

        this.rack = new Tile[rack.length];
        this.board = new Tile[board.length][board.length];

        for (int i = 0; i < rack.length; i++)
            this.rack[i] = new Tile(rack[i]);

        for (int i = 0; i < board.length; i++)
            for (int j = 0; j < board.length; j++)
                this.board[i][j] = new Tile(board[i][j]);
    }

    /**
     * Rebuilds a board from the format toJson writes. The four string keys are required, and a
     * missing one makes this return null. The three flags default to false and custom_board to
     * null when absent. On a standard board the tiles keep Tile's default NO_BONUS.
     */
    public static SavedBoard fromJson(JSONObject jsonObject) {
        SavedBoard savedBoard = new SavedBoard();
        Tile[][] tileGrid;
        Tile[] tileRack;
        Tile tile;
        String boardString, blankString, boardRack, boardName, boardBonuses = null;
        char c;
        boolean fastPlay = false;
        boolean facebookMessenger = false;
        boolean useCustomBoard = false;

        try {
            boardName = jsonObject.getString("board_saved_name");
            boardRack = jsonObject.getString("board_rack");
            boardString = jsonObject.getString("board_letters");
            blankString = jsonObject.getString("blank_letters");
            if(jsonObject.has("fast_play")) fastPlay = jsonObject.getBoolean("fast_play");
            if(jsonObject.has("facebook_messenger")) facebookMessenger = jsonObject.getBoolean("facebook_messenger");
            if(jsonObject.has("use_custom_board")) useCustomBoard = jsonObject.getBoolean("use_custom_board");
            if(jsonObject.has("custom_board")) boardBonuses = jsonObject.getString("custom_board");

            tileRack = new Tile[boardRack.length()];
            for (int i = 0; i < boardRack.length(); i++) {
                c = boardRack.charAt(i);
                // A rack character '.' marks a blank tile, whose letter is then the dot itself.
                tileRack[i] = new Tile(c, c == '.');
            }

            // The board is stored row by row as a square grid
            int dimension = (int) (Math.sqrt(boardString.length()) + 0.5);
            // The side is the rounded square root of the letter count: 225 characters give 15.0,
            // plus 0.5 is 15.5, cast down to 15.
            tileGrid = new Tile[dimension][dimension];
            for (int i = 0; i < dimension; i++) {
                for (int j = 0; j < dimension; j++) {
                    // Row-major index: on a 15 by 15 grid, cell (2, 3) is character 2*15+3 = 33 of
                    // each flat string.
                    int ij = i * dimension + j;
                    c = boardString.charAt(ij);
                    tile = new Tile(c, blankString.charAt(ij) == '.');
                    tileGrid[i][j] = tile;
                    if (useCustomBoard && boardBonuses != null) {
                        // The digit character becomes a Bonus ordinal again, e.g. '3' - '0' = 3
                        // selects Bonus.values()[3].
                        int bonusInt = boardBonuses.charAt(ij) - '0';
                        tileGrid[i][j].bonus = Bonus.values()[bonusInt];
                    }
                }
            }

            savedBoard.setName(boardName);
            savedBoard.setRack(tileRack);
            savedBoard.setBoard(tileGrid);
            savedBoard.setFastPlay(fastPlay);
            savedBoard.setFacebookMessenger(facebookMessenger);
            savedBoard.setUseCustomBoard(useCustomBoard);
        } catch (JSONException e) {
            return null;
        }
        return savedBoard;
    }
}
