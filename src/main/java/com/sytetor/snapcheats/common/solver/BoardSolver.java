/*
 * Finds every word the rack can play on a saved board and collects them, scored, in one list that
 * solve clears and returns. An empty board gets a single anchor at the start square. Otherwise
 * each row is scanned, then the board is transposed so that each column is scanned as a row. For a
 * scanned line, buildCell marks which empty cells touch tiles and which letters form allowed cross
 * words there; extendWord grows a prefix leftward from an anchor and placeTiles walks the trie
 * rightward, adding each finished word. Both recursions share the rack list and the work word, and
 * undo every change after each call returns.
 */
package com.sytetor.snapcheats.common.solver;

import app.board.SavedBoard;
import app.board.Tile;

import java.util.ArrayList;

/**
 * Generates the valid words that can be played on a snapshot of the board.
 */
public class BoardSolver {
	private WordTrie trie;
	private ScoringRules rules;
	private BaseWordSolver dictionary;

	/**
	 * The same list object is cleared and refilled by every solve call, so a result held from an
	 * earlier call changes with the next one.
	 */
	ArrayList<Word> words;
	
	public BoardSolver(WordTrie trie, ScoringRules rules, BaseWordSolver dictionary) {
		this.trie = trie;
		this.rules = rules;
		this.dictionary = dictionary;
		
		words = new ArrayList<Word>();
	}
	
	public ArrayList<Word> solve(SavedBoard savedBoard) {
		words.clear();
		Tile[][] board = savedBoard.getBoard();
		Tile[][] transposed = new Tile[board.length][board[0].length];
		int boardLength = board.length;
		if (savedBoard.isEmpty()) {
			// Row and column of the opening anchor: 5 in fast play, else 7.
			int starIndex = savedBoard.isFastPlay() ? 5 : 7;
			ArrayList<Character> letters = new ArrayList<Character>();
			ArrayList<CellInfo> across = new ArrayList<CellInfo>();
			ArrayList<CellInfo> down = new ArrayList<CellInfo>();
			// The rack as lowercase letters; the search treats a '.' entry as a blank that may
			// stand for any letter, and removes and re-adds entries as tiles are tried.
			for (int n = 0; n < savedBoard.getRack().length; n++) {
				letters.add(savedBoard.getRack()[n].getLowerLetter());
			}
			// Cells of the start row for the across pass, and of the start column for the down
			// pass.
			for (int n = 0; n < board[starIndex].length; n++) {
				across.add(buildCell(starIndex, n, board, false, savedBoard.isFastPlay(), savedBoard.isUseCustomBoard()));
				down.add(buildCell(n, starIndex, board, true, savedBoard.isFastPlay(), savedBoard.isUseCustomBoard()));
			}
			// On an empty board buildCell finds no neighbouring tiles, so the start cell is forced
			// open to act as the anchor.
			across.get(starIndex).isOpen = true;
			// left equals the anchor index, so a prefix may reach back to the row's first cell.
			extendWord(new Word(""), letters, across, trie.root, starIndex, starIndex, starIndex, false, starIndex, savedBoard.isFastPlay(), savedBoard.isUseCustomBoard(), board);
			// A down pass runs only for a custom board that rules.isValidBoard rejects.
			if (savedBoard.isUseCustomBoard() && !rules.isValidBoard(savedBoard)) {
				extendWord(new Word(""), letters, down, trie.root, starIndex, starIndex, starIndex, true, starIndex, savedBoard.isFastPlay(), savedBoard.isUseCustomBoard(), transposed);
			}
		} else {
			//Check across.
			for (int n = 0; n < boardLength; n++) {
				scanLine(n, board, savedBoard.getRack(), false, savedBoard.isFastPlay(), savedBoard.isUseCustomBoard());
			}
			
			//Transpose board.
			for (int m = 0; m < boardLength; m++) {
				for (int n = 0; n < boardLength; n++) {
					transposed[boardLength - n - 1][m] = board[m][n];
				}
			}
			
			//Check down.
			for (int n = boardLength - 1; n >= 0; n--) {
				scanLine(n, transposed, savedBoard.getRack(), true, savedBoard.isFastPlay(), savedBoard.isUseCustomBoard());
			}
		}
		
		return words;
	}
	
	private void scanLine(int line, Tile[][] board, Tile[] rack, boolean vertical, boolean fastPlay, boolean buildCustom) {
		// A line with no tile in it or in a neighbouring line can hold no connected play, so it is
		// skipped.
		if (isNearTiles(line, board)) {
			ArrayList<Character> letters = new ArrayList<Character>();
			ArrayList<CellInfo> cells = new ArrayList<CellInfo>();
			
			for (int n = 0; n < rack.length; n++) {
				letters.add(rack[n].getLowerLetter());
			}
			for (int n = 0; n < board[line].length; n++) {
				cells.add(buildCell(line, n, board, vertical, fastPlay, buildCustom));
			}
			
			// Index of the previous anchor; n - lastOpen - 1 is the number of cells between it and
			// this anchor that a prefix may use. With anchors at 3 and 7, the anchor at 7 gets
			// left 3 (cells 4 to 6); a first anchor at 4 gets left 4.
			int lastOpen = -1;
			for (int n = 0; n < board[line].length; n++) {
				if (cells.get(n).isOpen) {
					// An empty cell or the edge lies to the left, so prefixes are built from the
					// rack with extendWord.
					if (n <= 0 || cells.get(n - 1).tile.isEmpty()) {
						extendWord(new Word(""), letters, cells, trie.root, n, line, n, vertical, n - lastOpen - 1, fastPlay, buildCustom, board);
					} else {
						// Tiles already run up to the anchor from the left; they become a fixed
						// prefix, read right to left and prepended. Tiles at 2 and 3 before anchor
						// 4 give a two-letter prefix in board order.
						Word workWord = new Word("");
						int p = n - 1;
						while (p >= 0 && !cells.get(p).tile.isEmpty()) {
							workWord.text = cells.get(p).tile.getLowerLetter() + workWord.text;
							p--;
						}
						// Blank tiles in that prefix are marked by index within it: with the
						// prefix starting at cell 2, a blank at cell 3 is index 1.
						for (p = n - workWord.text.length(); p < n; p++) {
							if (cells.get(p).tile.blank) {
								workWord.addBlank(p - (n - workWord.text.length()));
							}
						}
						// Placement resumes at the anchor from the trie node of the prefix, and
						// only if dictionary.isKnown accepts the prefix; a null node makes
						// placeTiles do nothing.
						if (dictionary.isKnown(workWord.text)) {
							placeTiles(workWord, letters, cells, trie.findNode(workWord.text), line, n, true, 0, vertical, fastPlay, buildCustom, board);
						}
					}
		
					lastOpen = n;
				}
			}
		}
	}
	
	private boolean isNearTiles(int line, Tile[][] board) {
		if (line > 0) {
			for (int n = 0; n < board[line - 1].length; n++) {
				if (!board[line - 1][n].isEmpty()) {
					return true;
				}
			}
		}
		for (int n = 0; n < board[line].length; n++) {
			if (!board[line][n].isEmpty()) {
				return true;
			}
		}
		if (line < board[line].length - 1) {
			for (int n = 0; n < board[line + 1].length; n++) {
				if (!board[line + 1][n].isEmpty()) {
					return true;
				}
			}
		}
		
		return false;		
	}
	
	/**
	 * The bonus comes from the tile on a custom board, otherwise from rules. In vertical mode line
	 * and position are transposed coordinates, so position is the board row and board.length -
	 * line - 1 is the board column.
	 */
	private CellInfo buildCell(int line, int position, Tile[][] board, boolean vertical, boolean fastPlay, boolean buildCustom) {
		CellInfo info = new CellInfo();
		info.tile = board[line][position];

		if (buildCustom) {
			info.bonus = board[line][position].bonus;
		} else {
			if (vertical) {
				info.bonus = rules.bonusAt(position, board.length - line - 1, fastPlay);
			} else {
				info.bonus = rules.bonusAt(line, position, fastPlay);
			}
		}
		
		// An empty cell is open (an anchor) if any of its four neighbours holds a tile. It has a
		// cross word only when that neighbour is in an adjacent line, since those tiles form a
		// word across the direction being played.
		if (board[line][position].isEmpty()) {
			boolean openAbove = false;
			boolean openBelow = false;
			
			if (line > 0) {
				if (!board[line - 1][position].isEmpty()) {
					info.isOpen = true;
					info.hasCrossWord = true;
					openAbove = true;
				}
			}
			if (line < board.length - 1) {
				if (!board[line + 1][position].isEmpty()) {
					info.isOpen = true;
					info.hasCrossWord = true;
					openBelow = true;
				}
			}
			if (position > 0 && !board[line][position - 1].isEmpty()) {
				info.isOpen = true;
			} else if (position < board[line].length - 1 && !board[line][position + 1].isEmpty()) {
				info.isOpen = true;
			}

			String aboveString = "";
			String belowString = "";
			int aboveScore = 0;
			int belowScore = 0;
			// In vertical mode the adjacent lines are board columns, with line - 1 to the right
			// and line + 1 to the left. Each string is collected so that it reads left to right on
			// the board, and aboveScore and belowScore sum the neighbour letters, skipping blanks,
			// which score nothing.
			if (openAbove) {
				if (vertical) {
					int n = line - 1;
					while (n >= 0 && !board[n][position].isEmpty()) {
						aboveString += board[n][position].getLowerLetter();
						if (!board[n][position].blank) {
							aboveScore += rules.letterScore(board[n][position].letter);
						}
						n--;
					}
				} else {
					// Across, the run above is read from its top down to line - 1, and the run
					// below from line + 1 downwards.
					int n = line - 1;
					while (n >= 0 && !board[n][position].isEmpty()) {
						n--;
					}
					for (int p = n + 1; p < line; p++) {
						aboveString += board[p][position].getLowerLetter();
						if (!board[p][position].blank) {
							aboveScore += rules.letterScore(board[p][position].letter);
						}
					}
				}
			}
			if (openBelow) {
				if (vertical) {
					int n = line + 1;
					while (n < board.length && !board[n][position].isEmpty()) {
						n++;
					}
					n--;
					for (int p = n; p > line; p--) {
						belowString += board[p][position].getLowerLetter();
						if (!board[p][position].blank) {
							belowScore += rules.letterScore(board[p][position].letter);
						}
					}
				} else {
					int n = line + 1;
					while (n < board.length && !board[n][position].isEmpty()) {
						belowString += board[n][position].getLowerLetter();
						if (!board[n][position].blank) {
							belowScore += rules.letterScore(board[n][position].letter);
						}
						n++;
					}
				}
			}
			
			// Each candidate letter whose full cross word dictionary.isAllowed accepts is stored
			// with that cross word's score. With hypothetical values c=3, t=1 and a=1 and the
			// cross word c_t, the letter 'a' gets score 5 and letterValue 1.
			if (openAbove || openBelow) {
				for (char c = 'a'; c - 'a' <= 26; c++) {
					String crossword = "";
					// Vertical mode puts the left-hand letters (belowString) first, so the cross
					// word reads in board order.
					if (vertical) {
						if (openBelow) {crossword += belowString;}
						crossword += c;
						if (openAbove) {crossword += aboveString;}
					} else {
						if (openAbove) {crossword += aboveString;}
						crossword += c;
						if (openBelow) {crossword += belowString;}
					}
					if (dictionary.isAllowed(crossword)) {
						LetterScore letterScore = new LetterScore();
						letterScore.letter = c;
						letterScore.score = aboveScore + belowScore + rules.letterScore(c);
						letterScore.letterValue = rules.letterScore(c);
						info.letterScores.add(letterScore);
					}
				}
			}
 		}
		
		return info;
	}
	
	/**
	 * Walks the trie rightward from position, either consuming rack letters or following tiles
	 * already on the board. score carries the sum of cross-word scores for the tiles placed so
	 * far, and initial is true only for the call that starts at the anchor.
	 */
	private void placeTiles(Word workWord, ArrayList<Character> letters, ArrayList<CellInfo> cells, TrieNode node, int line, int position, boolean initial, int score, boolean vertical, boolean fastPlay, boolean buildCustom, Tile[][] board) {
		if (node != null) {
			// A word is recorded only after at least one step right of the anchor, when the trie
			// marks a word end, the word has 2 or more letters, and the next cell is past the end
			// or empty, so the word does not run into a tile.
			if (node.endOfWord && !initial && (position == cells.size() || position < cells.size() && cells.get(position).tile.isEmpty()) && workWord.text.length() >= 2) {
				// A copy, since workWord keeps changing as the search backtracks.
				Word word = new Word(workWord);

				for (int n = 0; n < word.text.length(); n++) {
					// Bonuses apply only to cells that were empty, that is, to newly placed tiles.
					// Blank tiles already on the board are marked here, while blanks from the rack
					// came over in the copy.
					if(cells.get(position - word.text.length() + n).tile.isEmpty())
						word.setBonus(cells.get(position - word.text.length() + n).bonus, n);
					if (cells.get(position - word.text.length() + n).tile.blank) {
						word.addBlank(n);
					}
				}
				
				// startIndex holds the board row and endIndex the board column of the first
				// letter, in both directions; vertically, line maps back to column cells.size() -
				// line - 1.
				if (vertical) {
					word.startIndex = position - word.text.length();
					word.endIndex = cells.size() - line - 1;
				} else {
					word.startIndex = line;
					word.endIndex = position - word.text.length();
				}
				word.vertical = vertical;
				// The total is the cross words' scores plus rules.wordScore for the main word.
				word.score = score + rules.wordScore(word);

				words.add(word);
			} 
			
			if (position < cells.size()) {
				CellInfo cell = cells.get(position);
				if (cell.tile.isEmpty()) {
					for (TrieNode child = node.child; child != null; child = child.sibling) {
						// A letter is tried if the rack holds it or holds a blank.
						if (letters.contains(child.letter) || letters.contains('.')) {
							boolean allowed = false;
							int crosswordScore = 0;
							int blankCrosswordScore = 0;
							for (LetterScore letterScore : cell.letterScores) {
								if (letterScore.letter == child.letter) {
									allowed = true;
									Bonus bonus;
									if (buildCustom) {
										bonus = board[line][position].bonus;
									} else if (vertical) {
										bonus = rules.bonusAt(position, cells.size() - line - 1, fastPlay);
									} else {
										bonus = rules.bonusAt(line, position, fastPlay);
									}

									// Worked example: a cross word scoring 5 with letterValue 1
									// gives 6 for a rack tile on DL, 10 on DW, and (5 - 1) * 2 = 8
									// for a blank on DW.
									crosswordScore = letterScore.score;
									// A blank scores nothing itself: its cross word drops the value
									// already counted and takes no letter bonus.
									blankCrosswordScore = letterScore.score - letterScore.letterValue;
									if (letters.contains(child.letter)) {
										// A rack tile on DL adds its value once more, on TL twice
										// more.
										if (bonus == Bonus.DL_BONUS) {
											crosswordScore += letterScore.letterValue;
										} else if (bonus == Bonus.TL_BONUS) {
											crosswordScore += letterScore.letterValue * 2;
										}
									}
									if (bonus == Bonus.DW_BONUS) {
										crosswordScore *= 2;
										blankCrosswordScore *= 2;
									} else if (bonus == Bonus.TW_BONUS) {
										crosswordScore *= 3;
										blankCrosswordScore *= 3;
									}
								}
							}
							// A cell with a perpendicular neighbour needs the letter to appear in
							// letterScores; a cell without one accepts any letter.
							if (allowed || !cell.hasCrossWord) {
								// The real tile is tried first, then a blank for the same letter.
								// Each branch restores the rack, text, tile count, blank marks and
								// score after its recursive call, so sibling branches start from
								// the same state.
								if (letters.contains(child.letter)) {
									letters.remove(letters.indexOf(child.letter));
									score = score + crosswordScore;
									workWord.text += child.letter;
									workWord.tilesFromRack++;
									placeTiles(workWord, letters, cells, child, line, position + 1, false, score, vertical, fastPlay, buildCustom, board);
									workWord.tilesFromRack--;
									workWord.text = workWord.text.substring(0, workWord.text.length() - 1);
									score = score - crosswordScore;
									letters.add(child.letter);
								}
								if (letters.contains('.')) {
									letters.remove(letters.indexOf('.'));
									workWord.addBlank(workWord.text.length());
									score = score + blankCrosswordScore;
									workWord.text += child.letter;
									workWord.tilesFromRack++;
									placeTiles(workWord, letters, cells, child, line, position + 1, false, score, vertical, fastPlay, buildCustom, board);
									workWord.tilesFromRack--;
									workWord.text = workWord.text.substring(0, workWord.text.length() - 1);
									letters.add('.');
									workWord.removeBlank(workWord.text.length());
									score = score - blankCrosswordScore;
								}
							}
						}
					}
				} else {
					// An occupied cell consumes no rack tile: only the trie child matching its
					// letter is followed, and the score is unchanged.
					for (TrieNode child = node.child; child != null; child = child.sibling) {
						if (child.letter == cell.tile.getLowerLetter()) {
							workWord.text += cell.tile.getLowerLetter();
							placeTiles(workWord, letters, cells, child, line, position + 1, false, score, vertical, fastPlay, buildCustom, board);
							workWord.text = workWord.text.substring(0, workWord.text.length() - 1);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Each level fills cells[position] with a trie child (a rack letter, a blank, or the tile
	 * already there), appends it to workWord and recurses one cell left with left reduced by one.
	 * Whenever the cell left of position is empty or is the edge, placeTiles is called from the
	 * anchor with the letters gathered so far and a zero score.
	 */
	private void extendWord(Word workWord, ArrayList<Character> letters, ArrayList<CellInfo> cells, TrieNode node, int anchor, int line, int position, boolean vertical, int left, boolean fastPlay, boolean buildCustom, Tile[][] board) {
		if (position == 0 || cells.get(position - 1).tile.isEmpty()) {
			placeTiles(workWord, letters, cells, node, line, anchor, true, 0, vertical, fastPlay, buildCustom, board);
		}
		if (left > 0) {
			CellInfo cell = cells.get(position);
			if (cell.tile.isEmpty()) {
				for (TrieNode child = node.child; child != null; child = child.sibling) {
					if (letters.contains(child.letter)) {
						letters.remove(letters.indexOf(child.letter));
						workWord.text += child.letter;
						workWord.tilesFromRack++;
						extendWord(workWord, letters, cells, child, anchor, line, position - 1, vertical, left - 1, fastPlay, buildCustom, board);
						workWord.tilesFromRack--;
						workWord.text = workWord.text.substring(0, workWord.text.length() - 1);
						letters.add(child.letter);
					}
					// Blanks are tried for every child letter, whether or not the rack also holds
					// that letter.
					if (letters.contains('.')) {
						letters.remove(letters.indexOf('.'));
						workWord.text += child.letter;
						workWord.tilesFromRack++;
						workWord.addBlank(workWord.text.length() - 1);
						extendWord(workWord, letters, cells, child, anchor, line, position - 1, vertical, left - 1, fastPlay, buildCustom, board);
						workWord.removeBlank(workWord.text.length() - 1);
						workWord.tilesFromRack--;
						workWord.text = workWord.text.substring(0, workWord.text.length() - 1);
						letters.add('.');
					}
				}
			} else {
				for (TrieNode child = node.child; child != null; child = child.sibling) {
					if (child.letter == cell.tile.getLowerLetter()) {
						workWord.text += child.letter;
						extendWord(workWord, letters, cells, child, anchor, line, position - 1, vertical, left - 1, fastPlay, buildCustom, board);
						workWord.text = workWord.text.substring(0, workWord.text.length() - 1);
					}
				}
			}
		}
	}
	
	/**
	 * score is the whole cross word's value with this letter; letterValue is the letter's own
	 * value, kept apart so that bonuses can be applied to it.
	 */
	private class LetterScore {
		int score = 0;
		int letterValue = 0;
		char letter = ' ';
	}
	
	/**
	 * Per-cell data for one line; letterScores stays empty when the cell has no cross word.
	 */
	private class CellInfo {
		Tile tile = new Tile();
		boolean isOpen = false;
		boolean hasCrossWord = false;
		Bonus bonus = Bonus.NO_BONUS;
		ArrayList<LetterScore> letterScores;
		
		CellInfo() {
			letterScores = new ArrayList<LetterScore>();
		}
	}
}
