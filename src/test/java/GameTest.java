/*
 * JUnit checks that play the game through Phone's simulated key presses and read GameState's
 * private fields by reflection. They cover the start of a game, rolls and the fork, lucky and
 * unlucky squares, the finish and level changes, the report verdict, the pause box, the score
 * table and text wrapping. Most of them begin from Phone.menu or Phone.newGame, which bring the
 * running MIDlet back to its menu first.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.junit.Test;

public class GameTest implements GameStrings {
   private static int kind(GameState game, int row, int square) throws Exception {
      // Reads the kind of one square straight from the private board array.
      return ((int[][]) Phone.field(game, "board"))[row][square];
   }

   /** The stage that the square of this kind leads to. */
   private static int stageOf(int kind) {
      // Follows step: lucky goes to 8, unlucky to 9, the fork to 10, the finish to 5, and any
      // lesson kind to 18.
      return kind == 7 ? 8 : kind == 8 ? 9 : kind == 9 ? 10 : kind == 10 ? 5 : 18;
   }

   @Test
   public void newGameShowsTheSchoolThenTheBoardAndSavesLevel1() throws Exception {
      GameCanvas canvas = Phone.menu();
      Phone.choose(0);
      assertEquals(1, canvas.game.stage);
      assertEquals(4, canvas.progress);
      Phone.waitFor(new Phone.Check() { public boolean ok() { return Phone.canvas.game.stage == 2; } });
      // Save slot 0 holds the level, the same slot that continueAt sets.
      assertEquals(1, canvas.save.getValue(0));
      assertEquals(3, canvas.game.lives);
   }

   @Test
   public void theRollMovesThePieceAndItsSquareFollows() throws Exception {
      final GameState game = Phone.newGame();
      // The first LSK on the board starts the die rolling (stage 3); the second stops it and the
      // piece moves.
      Phone.press(Phone.LSK);
      assertEquals(3, game.stage);
      Phone.press(Phone.LSK);
      Phone.waitFor(new Phone.Check() { public boolean ok() { return game.stage != 4; } });
      int face = Phone.number(game, "face");
      int position = Phone.number(game, "position");
      // The piece moves by the face, except that a 6 stops on the fork at 5.
      assertTrue(position == face || position == 5 && face > 5);
      assertEquals(stageOf(kind(game, 0, position)), game.stage);
   }

   @Test
   public void theMovesAfterTheForkFollowTheBranchChosen() throws Exception {
      final GameState game = Phone.newGame();
      // Nine right per lesson is more than any target, so every answer is right on the way to the
      // fork.
      Phone.playUntil(10, 9);
      // RIGHT moves the fork cursor to the lower path, which LSK then takes.
      Phone.press(Phone.RIGHT);
      Phone.press(Phone.LSK);
      assertEquals(1, game.branch);
      Phone.press(Phone.LSK);
      Phone.press(Phone.LSK);
      Phone.waitFor(new Phone.Check() { public boolean ok() { return game.stage != 4; } });
      int position = Phone.number(game, "position");
      // From the fork the piece moves the full face, at most to square 11, so it never reaches the
      // finish in one roll.
      assertEquals(5 + Phone.number(game, "face"), position);
      assertEquals(stageOf(kind(game, 1, position)), game.stage);
   }

   @Test
   public void luckyAddsTwentyAndUnluckyTakesTwentyButNotBelowZero() throws Exception {
      final GameState game = Phone.newGame();
      boolean lucky = false, unlucky = false;
      while (!lucky || !unlucky) {
         Phone.playUntil(3, 9);
         // playUntil also stops when the game ends, so a game that is over is replaced before the
         // next try.
         if (Phone.canvas.state != 5) {
            Phone.newGame();
            continue;
         }
         // A score of 10 lets lucky show as 30 and unlucky hit the floor at 0.
         game.score = 10;
         Phone.press(Phone.LSK);
         Phone.waitFor(new Phone.Check() { public boolean ok() { return game.stage != 4; } });
         if (game.stage == 8 || game.stage == 9) {
            assertEquals(game.stage == 8 ? 30 : 0, game.score);
            lucky |= game.stage == 8;
            unlucky |= game.stage == 9;
            Phone.press(Phone.LSK);
            assertEquals(2, game.stage);
         }
      }
   }

   @Test
   public void theFinishShowsTheReportThenMovesUpALevel() throws Exception {
      final GameState game = Phone.newGame();
      // Every answer right gives each subject taken 100, so the report must carry texts[18].
      Phone.playUntil(5, 9);
      Phone.press(Phone.LSK);
      assertEquals(5, game.stage);
      Phone.waitFor(new Phone.Check() { public boolean ok() { return game.linesShown != 0; } });
      Vector lines = (Vector) Phone.field(game, "lines");
      assertEquals(lines.size(), game.linesShown);
      assertTrue(lines.contains(texts[18]));
      Phone.press(Phone.LSK);
      // The finish moves to the next-level screen and saves level 2; LSK then deals a new board
      // with the piece back on square 0.
      assertEquals(19, game.stage);
      assertEquals(2, Phone.canvas.save.getValue(0));
      Phone.press(Phone.LSK);
      assertEquals(2, game.stage);
      assertEquals(0, Phone.number(game, "position"));
      assertEquals(2, Phone.number(game, "level"));
   }

   @Test
   public void finishingLevel8EndsStudiesAndTurnsContinueOff() throws Exception {
      Phone.continueAt(8);
      GameCanvas canvas = Phone.canvas;
      Phone.playUntil(5, 9);
      Phone.playUntil(17, 9);
      assertTrue(((Vector) Phone.field(canvas.game, "lines")).contains(texts[46]));
      // Past stage 17 the canvas is in state 6, the same state the score-table checks see.
      assertEquals(6, canvas.state);
      // Level 9 is saved, so continue is refused and the menu stays on item 0.
      assertEquals(9, canvas.save.getValue(0));
      Phone.menu();
      Phone.choose(1);
      assertEquals(1, canvas.state);
      assertEquals(0, canvas.selected);
   }

   @Test
   public void theVerdictFollowsTheAverageOfTheLessonsTaken() throws Exception {
      GameState game = Phone.menu().game;
      Method report = GameState.class.getDeclaredMethod("report");
      report.setAccessible(true);
      // Only subjects 0 and 5 get scores: {100, 70} averages 85 for texts[18], and {-1, -1} gives
      // an average of 0 for texts[20].
      int[][] cases = {{85, -1}, {84, -1}, {60, -1}, {59, -1}, {100, 70}, {-1, -1}};
      int[] verdicts = {18, 19, 19, 20, 18, 20};
      for (int i = 0; i < cases.length; ++i) {
         int[] scores = (int[]) Phone.field(game, "subjectScores");
         Arrays.fill(scores, -1);
         scores[0] = cases[i][0];
         scores[5] = cases[i][1];
         report.invoke(game);
         Vector lines = (Vector) Phone.field(game, "lines");
         // Subject 1 was never taken, so its line ends with an empty mark.
         assertEquals(texts[26] + " " + texts[32] + " ", lines.elementAt(2));
         assertEquals(texts[verdicts[i]], lines.elementAt(8));
      }
   }

   @Test
   public void thePauseBoxGoesBackOrToTheMenu() throws Exception {
      GameState game = Phone.newGame();
      Phone.press(Phone.RSK);
      assertEquals(16, game.stage);
      // UP from the first choice wraps to the second; DOWN brings it back, so LSK resumes the
      // board.
      Phone.press(Phone.UP);
      assertEquals(1, game.pauseCursor);
      Phone.press(Phone.DOWN);
      Phone.press(Phone.LSK);
      assertEquals(2, game.stage);
      Phone.press(Phone.RSK);
      Phone.press(Phone.DOWN);
      Phone.press(Phone.LSK);
      assertEquals(1, Phone.canvas.state);
   }

   @Test
   public void theScoreEntersTheTableWithItsNameAndStaysAfterARestart() throws Exception {
      GameCanvas canvas = Phone.menu();
      for (int i = 1; i <= 10; ++i) {
         // With these save slots zeroed, the new score takes first place, insertIndex 0.
         canvas.save.setValue(i, 0);
      }
      Phone.choose(0);
      // Stage -1 never comes, so play goes on until the game is over; one right answer per lesson
      // makes the lives run out.
      Phone.playUntil(-1, 1);
      int score = canvas.game.score;
      assertEquals(6, canvas.state);
      assertEquals(0, canvas.scoreBoard.insertIndex);
      assertEquals(score, canvas.scoreBoard.scores[0]);
      int[] keys = {Phone.DOWN, Phone.DOWN, Phone.LSK, Phone.UP, Phone.RIGHT, Phone.LEFT, Phone.RIGHT, Phone.DOWN, Phone.RSK};
      for (int i = 0; i < keys.length; ++i) {
         Phone.press(keys[i]);
      }
      assertEquals(1, canvas.state);
      Phone.choose(4);
      // Exit ends the MIDlet and Phone.menu starts it again, so the table below is read back from
      // the save.
      canvas = Phone.menu();
      assertEquals(score, canvas.scoreBoard.scores[0]);
      assertEquals(2 * 900 + 26 * 30 + 1, canvas.scoreBoard.names[0]);
   }

   @Test
   public void aScoreTooLowForTheTableHasNothingToEnter() throws Exception {
      GameCanvas canvas = Phone.menu();
      for (int i = 1; i <= 5; ++i) {
         // With these slots at 100000 the score finds no place, insertIndex 5, and one LSK returns
         // to the menu.
         canvas.save.setValue(i + 5, 100000);
      }
      Phone.choose(0);
      Phone.playUntil(-1, 1);
      assertEquals(6, canvas.state);
      assertEquals(5, canvas.scoreBoard.insertIndex);
      Phone.press(Phone.LSK);
      assertEquals(1, canvas.state);
   }

   @Test
   public void wrapTextBreaksAtEachNewlineAndBeforeTheCharacterThatWouldPassTheWidth() throws Exception {
      Phone.menu();
      Font font = Font.getFont(0, 0, 8);
      // The width of exactly four characters, so lines break after four: the seven characters
      // after the newline become four and three.
      int width = font.stringWidth("测验测验");
      Vector lines = GameState.wrapText("测验\n测验测验测验测", font, width, "");
      assertEquals(3, lines.size());
      assertEquals("测验", lines.elementAt(0));
      assertEquals("测验测验", lines.elementAt(1));
      assertEquals("测验测", lines.elementAt(2));
      // The prefix takes the first place of the first line only, so that line holds one prefix and
      // three text characters.
      lines = GameState.wrapText("验测验测验", font, width, "测");
      assertEquals("测验测验", lines.elementAt(0));
      assertEquals("测验", lines.elementAt(1));
   }
}
