/*
 * Checks of lessons and questions: the lesson intro and its target, shuffled options that keep the
 * right one at rightAt, answers by number key or cursor, lives and the streak, the bank of each
 * school, and the parsing of one question. lesson plays a new game up to its first question, and
 * bank reads a school's question file as UTF-8 so that titles can be looked up in it.
 */
import static org.junit.Assert.*;

import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;

public class QuizTest implements GameStrings {
   /** A new game, played to the first question of a lesson. */
   private static GameState lesson() throws Exception {
      GameState game = Phone.newGame();
      Phone.playUntil(18, 9);
      Phone.press(Phone.LSK);
      assertEquals(6, game.stage);
      return game;
   }

   private static String[] shownOptions(GameState game) throws Exception {
      Question question = (Question) Phone.field(game, "question");
      int[] shown = (int[]) Phone.field(game, "shown");
      String[] options = new String[4];
      for (int i = 0; i < 4; ++i) {
         options[i] = question.getOption(shown[i]);
      }
      return options;
   }

   private static String bank(int school) throws Exception {
      InputStream in = QuizTest.class.getResourceAsStream("/data/q" + school + ".txt");
      byte[] bytes = new byte[in.available()];
      in.read(bytes);
      return new String(bytes, "UTF-8");
   }

   @Test
   public void aLessonShowsItsSubjectAndTargetThenTheFirstQuestion() throws Exception {
      GameState game = Phone.newGame();
      Phone.playUntil(18, 9);
      // Level 1 lessons ask 2 + (1 + 1) / 2 = 3 questions.
      assertEquals(3, Phone.number(game, "target"));
      Phone.press(Phone.LSK);
      assertEquals(6, game.stage);
      Question question = (Question) Phone.field(game, "question");
      assertTrue(bank(1).contains("T=" + question.title + "\r\n"));
      String[] options = shownOptions(game);
      // Option 0 is the right answer and must show at rightAt; the sorted comparison shows all
      // four options appear exactly once.
      assertEquals(question.getOption(0), options[Phone.number(game, "rightAt")]);
      Arrays.sort(options);
      String[] all = {question.getOption(0), question.getOption(1), question.getOption(2), question.getOption(3)};
      Arrays.sort(all);
      assertArrayEquals(all, options);
   }

   @Test
   public void answersByNumberOrCursorScoreTheLessonAndItsSubject() throws Exception {
      GameState game = lesson();
      int before = game.score;
      int rightAt = Phone.number(game, "rightAt");
      // KEY1 plus a place answers that place directly, and stage 7 then shows the result.
      Phone.press(Phone.KEY1 + rightAt);
      assertEquals(7, game.stage);
      assertEquals(rightAt, Phone.number(game, "picked"));
      Phone.press(Phone.LSK);
      assertEquals(6, game.stage);
      assertEquals(0, game.cursor);
      Phone.press(Phone.UP);
      // UP from the first place wraps to the last; two DOWNs from 3 wrap round to 1.
      assertEquals(3, game.cursor);
      Phone.press(Phone.DOWN);
      Phone.press(Phone.DOWN);
      assertEquals(1, game.cursor);
      int wrong = Phone.number(game, "rightAt") == 1 ? 2 : 1;
      while (game.cursor != wrong) {
         Phone.press(Phone.DOWN);
      }
      Phone.press(Phone.LSK);
      assertEquals(wrong, Phone.number(game, "picked"));
      Phone.press(Phone.LSK);
      Phone.press(Phone.KEY1 + Phone.number(game, "rightAt"));
      Phone.press(Phone.LSK);
      assertEquals(11, game.stage);
      // Two right of three give 66, added to the score and stored for the subject.
      assertEquals(before + 66, game.score);
      assertEquals(66, ((int[]) Phone.field(game, "subjectScores"))[Phone.number(game, "subject")]);
      Phone.playUntil(2, 9);
   }

   @Test
   public void wrongAnswersCostLivesThreeRightGiveOneUpToNineAndNoneLeftExpels() throws Exception {
      GameState game = lesson();
      game.lives = 8;
      for (int i = 0; i < 6; ++i) {
         Phone.playUntil(6, 9);
         Phone.press(Phone.KEY1 + Phone.number(game, "rightAt"));
         // From lives 8, the first two right answers leave 8, the third gives 9, and the next
         // three stay at the cap of 9.
         assertEquals(i < 2 ? 8 : 9, game.lives);
      }
      game.lives = 1;
      Phone.playUntil(6, 9);
      // A wrong answer at one life leaves 0; confirm then ends the lesson and the game runs out
      // with texts[17] in its lines.
      Phone.press(Phone.KEY1 + (Phone.number(game, "rightAt") + 1) % 4);
      assertEquals(0, game.lives);
      Phone.press(Phone.LSK);
      assertEquals(11, game.stage);
      Phone.playUntil(-1, 0);
      assertTrue(((java.util.Vector) Phone.field(game, "lines")).contains(texts[17]));
      assertEquals(6, Phone.canvas.state);
   }

   @Test
   public void aNewSchoolReadsItsOwnBank() throws Exception {
      // Finishing level 2 moves to level 3, which is school 2, so the next question must come from
      // the second bank.
      Phone.continueAt(2);
      Phone.playUntil(19, 9);
      Phone.press(Phone.LSK);
      Phone.playUntil(6, 9);
      Question question = (Question) Phone.field(Phone.canvas.game, "question");
      assertTrue(bank(2).contains("T=" + question.title + "\r\n"));
   }

   @Test
   public void aQuestionParsesItsTitleAndOptions() {
      // A hand-built question: out-of-range options and options with no text give "", and the
      // question joins the registry.
      Question question = new Question("Q_12_T=题目\r\nQ_12_A=对\r\nQ_12_B=错一\r\nQ_12_C=错二\r\nQ_12_D=错三\r\n");
      try {
         assertEquals("题目", question.title);
         assertEquals("对", question.getOption(0));
         assertEquals("错三", question.getOption(3));
         assertEquals("", question.getOption(4));
         assertEquals("", question.getOption(-1));
         assertTrue(Question.registry.contains(question));
         assertEquals("", new Question("Q_1_T=题目\r\nQ_1_A=对\r\nQ_1_B=").getOption(1));
         assertEquals("对", new Question("Q_1_T=题目\r\nQ_1_A=对").getOption(0));
      } finally {
         // Clears the registry so these hand-built questions do not stay behind for later games.
         Question.clearAll();
      }
   }
}
