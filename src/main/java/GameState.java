/*
 * Runs one board game as a stage machine: newRound deals two rows of squares, stage 3 rolls the
 * die, stage 4 moves the piece through step, and the square it stops on leads to a lucky or
 * unlucky notice, the fork choice, a lesson or the report. A lesson runs startLesson, then
 * checkAnswer and confirm for each question, keeping right answers, lives and the streak, and ends
 * on a result screen that paint reveals line by line. paint draws the current stage and also
 * advances timed events: stage 1 leaves for the board and stage 4 moves the piece from inside it.
 * setStage zeroes timer and linesShown and sets dirty, so every stage starts from a cleared
 * screen.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The board game that GameCanvas runs while its state is 5: the board and the die, the fork, the
 * lucky and unlucky squares, the lessons with their quiz, and the report card at the finish.
 */
public final class GameState implements GameStrings {
   // Kinds of squares: 1 to 6 are the lessons of subjects texts[25] to texts[30].
   private static final int START = 0;
   private static final int LUCKY = 7;
   private static final int UNLUCKY = 8;
   private static final int FORK = 9;
   private static final int FINISH = 10;
   /**
    * Index of the fork on both rows; squares after it up to 9 are the branch, which squareY draws
    * on two separate heights.
    */
   private static final int FORK_SQUARE = 5;
   /**
    * Holds FINISH, so each row is LAST_SQUARE + 1 squares long and the piece never passes it.
    */
   private static final int LAST_SQUARE = 15;
   // Frames between two steps of the piece, and between two lines of a result screen.
   private static final int STEP_FRAMES = 8;
   private static final int LINE_FRAMES = 10;

   /**
    * Current screen; paint and nextStep pick what to draw and where to go by this number.
    */
   public int stage;
   /**
    * Frames spent in the current stage, zeroed by setStage; the school screen, die steps and
    * result lines are all timed from it.
    */
   public int timer;
   /**
    * When set, the next paint fills the clip black before drawing and then clears the flag.
    */
   public boolean dirty = true;
   /**
    * Shared by the fork (0 or 1) and the question (0 to 3); step and showQuestion zero it before
    * each use.
    */
   public int cursor;
   /**
    * Row of board that the piece follows; it only changes the kinds read on squares 6 to 9.
    */
   public int branch;
   public int pauseCursor;
   public int returnStage;
   public int lives;
   public int score;
   public int levelToSave;
   /**
    * Stays 0 until paintResult has shown every line, then holds their number.
    */
   public int linesShown;

   private pecMidlet midlet;
   private GameView view;
   private Random random = new Random(System.currentTimeMillis());
   private int level = 1;
   // board[0] is the upper path, board[1] the lower one; they differ on squares 6 to 9 only.
   private int[][] board = new int[2][LAST_SQUARE + 1];
   /**
    * Index into board[branch]; step stops on FINISH, so it stays within 0 to LAST_SQUARE.
    */
   private int position;
   private int face = 1;
   /**
    * Steps taken since the roll; step compares it with face.
    */
   private int moved;
   /**
    * Right answers in a row, carried over from one lesson to the next; only a wrong answer or
    * reset zeroes it.
    */
   private int streak;
   // -1 where the subject has not been taken this round
   private int[] subjectScores = new int[6];
   /**
    * Lines of the result screen, filled by report for the finish or by confirm for a lesson.
    */
   private Vector lines = new Vector();
   // The lesson: its subject, target, questions, and the one on screen.
   private int subject;
   private int target;
   /**
    * Question indexes, shuffled so that the first target entries are this lesson's questions.
    */
   private int[] picks;
   private int asked;
   private int right;
   private Question question;
   // shown[i] is the option of the question shown at place i; the right one went to rightAt.
   private int[] shown = new int[4];
   private int rightAt;
   private int picked;

   public GameState(pecMidlet midlet) {
      this.midlet = midlet;
   }

   /**
    * paint reads sizes and tiles from view, so bind must run before the first paint.
    */
   public final void bind(GameView view) {
      this.view = view;
   }

   /**
    * Starts a game from zero score and streak with no subject taken; board, position, level and
    * lives are left to other calls.
    */
   public final void reset() {
      this.score = 0;
      this.streak = 0;
      this.clearSubjectScores();
      this.resetState();
   }

   /**
    * Resets only screen and move state, leaving the board, score, level and lives as they are.
    */
   public final void resetState() {
      this.cursor = 0;
      this.pauseCursor = 0;
      this.linesShown = 0;
      this.face = 1;
      this.moved = 0;
      this.timer = 0;
      this.dirty = true;
   }

   /**
    * The shared squares 1-4 and 10-14 hold a lesson of every subject; each branch holds one lucky
    * and one unlucky square, so each path has them all.
    */
   public final void newRound() {
      // Six of the nine shared squares are subjects 1 to 6, so every subject appears at least
      // once; the other three are random.
      int[] shared = new int[9];
      for (int i = 0; i < shared.length; ++i) {
         shared[i] = i < 6 ? i + 1 : this.randomSubject();
      }

      // Shuffled once, before the row loop, so both rows get the same shared squares in the same
      // order.
      this.shuffle(shared, shared.length);
      for (int row = 0; row < 2; ++row) {
         // Each row gets its own order of lucky, unlucky and two random lessons, so the paths
         // differ only on squares 6 to 9.
         int[] branchSquares = new int[]{LUCKY, UNLUCKY, this.randomSubject(), this.randomSubject()};
         this.shuffle(branchSquares, branchSquares.length);
         this.board[row][START] = START;
         this.board[row][FORK_SQUARE] = FORK;
         this.board[row][LAST_SQUARE] = FINISH;
         for (int i = 0; i < 4; ++i) {
            this.board[row][1 + i] = shared[i];
            this.board[row][6 + i] = branchSquares[i];
         }

         // shared[4] to shared[8] fill squares 10 to 14, after the branch.
         for (int i = 4; i < 9; ++i) {
            this.board[row][6 + i] = shared[i];
         }
      }

      this.position = 0;
      this.branch = 0;
      this.clearSubjectScores();
   }

   public final void setLevel(int n) {
      this.level = n;
      this.levelToSave = n;
   }

   /**
    * The bank is loaded only when Question reports nothing loaded; the registry must hold at least
    * target questions, since shuffle draws target of them.
    */
   public final void startLesson() {
      if (!Question.isLoaded()) {
         this.loadBank("/data/q" + this.school() + ".txt");
      }

      int[] order = new int[Question.registry.size()];
      for (int i = 0; i < order.length; ++i) {
         order[i] = i;
      }

      // Only the first target places are drawn, each from the indexes not yet taken, so the lesson
      // never repeats a question.
      this.shuffle(order, this.target);
      this.picks = order;
      this.asked = 0;
      this.right = 0;
      this.showQuestion();
   }

   /**
    * Compares the cursor place with rightAt; picked is kept so paintQuestion can mark a wrong
    * choice in red.
    */
   public final void checkAnswer() {
      this.picked = this.cursor;
      if (this.picked == this.rightAt) {
         ++this.right;
         ++this.streak;
         // Every third right answer in a row adds a life, up to 9: with lives 8, the third right
         // gives 9 and the sixth adds nothing.
         if (this.streak % 3 == 0 && this.lives < 9) {
            ++this.lives;
         }
      } else {
         --this.lives;
         this.streak = 0;
      }
   }

   /**
    * Moves on to the next question while any are left and lives remain; otherwise scores the
    * lesson and opens the result, stage 11.
    */
   public final void confirm() {
      ++this.asked;
      if (this.asked < this.target && this.lives > 0) {
         this.showQuestion();
         this.setStage(6);
         return;
      }

      // Integer percentage of the target: 2 right of 3 gives 200 / 3 = 66.
      int lessonScore = this.right * 100 / this.target;
      this.score += lessonScore;
      // A subject keeps its best result; the -1 from clearSubjectScores loses to any score, even
      // 0.
      if (lessonScore > this.subjectScores[this.subject]) {
         this.subjectScores[this.subject] = lessonScore;
      }

      this.lines.removeAllElements();
      this.lines.addElement(texts[38] + lessonScore);
      // Running out of lives ends the lesson early and adds two lines to the result.
      if (this.lives <= 0) {
         this.lines.addElement(texts[17]);
         this.lines.addElement(texts[47]);
      }

      this.setStage(11);
   }

   /**
    * From the lesson result it returns to the board, or goes to 17 with no lives left; any other
    * stage is treated as the finish, where the level rises up to 8 and finishing level 8 stores 9
    * and goes to 17.
    */
   public final void nextStep() {
      if (this.stage == 11) {
         this.setStage(this.lives <= 0 ? 17 : 2);
      } else if (this.level < 8) {
         this.setLevel(this.level + 1);
         this.setStage(19);
      } else {
         this.setLevel(9);
         this.setStage(17);
      }
   }

   public final void paint(Graphics g) {
      if (this.dirty) {
         g.setColor(0);
         g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
         this.dirty = false;
      }

      // The pause paints only its box over what the last frame left, with no tiles, unless dirty
      // has just cleared the screen.
      if (this.stage == 16) {
         this.paintPause(g);
         return;
      }

      this.view.paintTiles(g);
      g.setColor(0xffffff);
      int h = this.view.fontHeight;
      int bottom = this.view.height - h - 2;
      switch (this.stage) {
         case 1:
         case 19:
            this.drawCentered(g, texts[this.stage == 1 ? 51 : 45], 30);
            this.drawCentered(g, texts[11], 30 + 2 * h);
            this.drawCentered(g, this.schoolAndLevel(), 30 + 3 * h);
            if (this.stage == 19) {
               this.drawCentered(g, texts[22], bottom);
            } else if (this.timer >= 40) {
               this.setStage(2);
            }
            break;
         case 2:
            this.paintBoard(g, h);
            this.drawCentered(g, texts[12], bottom);
            break;
         case 3:
            // Each frame of stage 3 rerolls the face and zeroes moved, so the face showing when
            // the stage ends is the roll that stage 4 walks.
            this.moved = 0;
            this.face = 1 + this.random.nextInt(6);
            this.paintBoard(g, h);
            this.paintDie(g);
            this.drawCentered(g, texts[44], bottom);
            break;
         case 4:
            this.paintBoard(g, h);
            this.paintDie(g);
            this.drawCentered(g, texts[13] + this.face, bottom);
            // The piece takes one step every STEP_FRAMES frames; step changes the stage when it
            // stops.
            if (this.timer % STEP_FRAMES == 0) {
               this.step();
            }
            break;
         case 8:
         case 9:
            this.paintBoard(g, h);
            this.drawCentered(g, texts[this.stage == 8 ? 41 : 42], bottom - h);
            this.drawCentered(g, texts[22], bottom);
            break;
         case 10:
            this.paintBoard(g, h);
            this.drawCentered(g, texts[14], bottom - h);
            // The two paths of the fork, marked by cursor 0 or 1.
            this.drawMarked(g, texts[15], 32, bottom, this.cursor == 0);
            this.drawMarked(g, texts[16], 96, bottom, this.cursor == 1);
            break;
         case 18:
            this.drawCentered(g, texts[33], 20);
            // Lesson intro: the subject name from texts[25 + subject] and the number of questions.
            this.drawWrapped(g, texts[39] + texts[25 + this.subject] + texts[40] + this.target, 20 + 2 * h, h);
            this.drawCentered(g, texts[22], bottom);
            break;
         case 6:
         case 7:
            this.paintQuestion(g, h);
            if (this.stage == 7) {
               this.drawCentered(g, texts[43], bottom);
            }
            break;
         case 5:
         case 11:
            this.paintResult(g, h, bottom);
            break;
      }

   }

   /**
    * A line ends at each '\n', and before the character that would make it wider than width.
    */
   public static Vector wrapText(String text, Font font, int width, String prefix) {
      // The prefix counts toward the first line only. An empty line between two '\n' is kept, but
      // nothing follows a final '\n'; a character wider than width still gets a line of its own,
      // because a break needs a non-empty line.
      Vector result = new Vector();
      StringBuffer line = new StringBuffer(prefix);
      for (int i = 0; i < text.length(); ++i) {
         char c = text.charAt(i);
         if (c == '\n') {
            result.addElement(line.toString());
            line.setLength(0);
         } else {
            if (line.length() > 0 && font.stringWidth(line.toString()) + font.charWidth(c) > width) {
               result.addElement(line.toString());
               line.setLength(0);
            }

            line.append(c);
         }
      }

      if (line.length() > 0) {
         result.addElement(line.toString());
      }

      return result;
   }

   /**
    * One step of the piece. It stops after the roll, on the fork or at the finish, and the square
    * it stops on leads to the next stage.
    */
   private void step() {
      // Example: from square 0 a roll of 6 stops on the fork at 5 after five steps; from the fork
      // a roll of 4 reaches square 9 on the chosen branch.
      ++this.position;
      ++this.moved;
      int kind = this.board[this.branch][this.position];
      if (this.moved < this.face && kind != FORK && kind != FINISH) {
         return;
      }

      if (kind == FINISH) {
         this.report();
         this.setStage(5);
      } else if (kind == FORK) {
         this.cursor = 0;
         this.setStage(10);
      } else if (kind == LUCKY) {
         this.score += 20;
         this.setStage(8);
      } else if (kind == UNLUCKY) {
         // Score floors at 0: 10 becomes 0, not -10.
         this.score = Math.max(0, this.score - 20);
         this.setStage(9);
      } else {
         this.subject = kind - 1;
         // Questions per lesson grow with the level: level 1 and 2 give 3, level 3 gives 4, level
         // 8 gives 6.
         this.target = 2 + (this.level + 1) / 2;
         this.setStage(18);
      }
   }

   /**
    * Builds the report as a heading, six subject lines, the average and the verdict, with one line
    * more after level 8.
    */
   private void report() {
      this.lines.removeAllElements();
      this.lines.addElement(texts[21]);
      int sum = 0;
      int taken = 0;
      for (int i = 0; i < 6; ++i) {
         String mark = "";
         if (this.subjectScores[i] >= 0) {
            sum += this.subjectScores[i];
            ++taken;
            mark = "" + this.subjectScores[i];
         }

         this.lines.addElement(texts[25 + i] + " " + texts[32] + " " + mark);
      }

      // Averages only the subjects taken: 100 and 70 give 85 and texts[18]; with none taken the
      // average is 0, giving texts[20].
      int average = taken > 0 ? sum / taken : 0;
      this.lines.addElement(texts[31] + " " + average);
      this.lines.addElement(texts[average >= 85 ? 18 : (average >= 60 ? 19 : 20)]);
      // report runs before nextStep raises the level, so this marks the finish of level 8.
      if (this.level == 8) {
         this.lines.addElement(texts[46]);
      }
   }

   private void setStage(int stage) {
      this.stage = stage;
      this.linesShown = 0;
      this.timer = 0;
      this.dirty = true;
   }

   private void showQuestion() {
      // Option 0 of every question is the right one; shuffling the places and then finding 0 in
      // shown gives rightAt.
      this.question = (Question) Question.registry.elementAt(this.picks[this.asked]);
      for (int i = 0; i < 4; ++i) {
         this.shown[i] = i;
      }

      this.shuffle(this.shown, 4);
      for (int i = 0; i < 4; ++i) {
         if (this.shown[i] == 0) {
            this.rightAt = i;
         }
      }

      this.cursor = 0;
   }

   /**
    * Cuts the bank at its blank lines; each piece, from its "Q_" to its last line end, is one
    * question, and the questions stand in Question.registry.
    */
   private void loadBank(String path) {
      // Reads the whole resource into memory byte by byte before decoding it as UTF-8.
      try {
         InputStream in = this.getClass().getResourceAsStream(path);
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         int b;
         while ((b = in.read()) != -1) {
            out.write(b);
         }

         in.close();
         String text = new String(out.toByteArray(), "UTF-8");
         int start = text.indexOf("Q_");
         while (start != -1) {
            // "\n\r\n" is a line end followed by a blank CRLF line; the +1 keeps that first '\n'
            // in the piece. With no blank line left, the piece runs to the end of the text.
            int end = text.indexOf("\n\r\n", start);
            end = end == -1 ? text.length() : end + 1;
            new Question(text.substring(start, end));
            start = text.indexOf("Q_", end);
         }
      } catch (Exception e) {
      }

   }

   /**
    * Puts count values picked at random from the whole array at its front.
    */
   private void shuffle(int[] values, int count) {
      // Partial shuffle: place i swaps with a random place from i to the end. For {0,1,2,3} with
      // count 2, place 0 takes any of the four and place 1 any of the other three. count must not
      // exceed the length, since nextInt rejects a bound of 0 or less.
      for (int i = 0; i < count; ++i) {
         int j = i + this.random.nextInt(values.length - i);
         int v = values[i];
         values[i] = values[j];
         values[j] = v;
      }

   }

   private int randomSubject() {
      return 1 + this.random.nextInt(6);
   }

   private void clearSubjectScores() {
      for (int i = 0; i < 6; ++i) {
         this.subjectScores[i] = -1;
      }

   }

   /**
    * Two levels per school: levels 1 and 2 give 1, levels 7 and 8 give 4; the number also picks
    * the bank file.
    */
   private int school() {
      return 1 + (this.level - 1) / 2;
   }

   private String schoolAndLevel() {
      return texts[33 + this.school()] + this.level;
   }

   private void paintBoard(Graphics g, int h) {
      g.setColor(0xffffff);
      g.drawString(this.schoolAndLevel(), 2, 2, Graphics.TOP | Graphics.LEFT);
      g.drawString(texts[32], 2, 2 + h, Graphics.TOP | Graphics.LEFT);
      GameView.drawNumber(g, 30, 2 + h, this.score);
      g.setColor(0xff2020);
      // One 4×4 red square per life, from the right edge leftward, 6 px apart.
      for (int i = 0; i < this.lives; ++i) {
         g.fillRect(this.view.width - 6 - 6 * i, 4, 4, 4);
      }

      for (int row = 0; row < 2; ++row) {
         for (int i = 0; i <= LAST_SQUARE; ++i) {
            g.setColor(colourOf(this.board[row][i]));
            g.fillRect(1 + 8 * i, this.squareY(row, i), 6, 6);
         }
      }

      g.setColor(0xffffff);
      // A white 8×8 block with a 4×4 centre in the square's own colour, so the piece shows as a
      // white ring around its square.
      g.fillRect(8 * this.position, this.squareY(this.branch, this.position) - 1, 8, 8);
      g.setColor(colourOf(this.board[this.branch][this.position]));
      g.fillRect(2 + 8 * this.position, this.squareY(this.branch, this.position) + 1, 4, 4);
      g.setColor(0xffffff);
   }

   private int squareY(int row, int square) {
      // Squares 6 to 9 sit at y 50 for row 0 and 70 for row 1; all others sit at 60 on both rows,
      // so the shared squares of the two rows are drawn on top of each other.
      return square > FORK_SQUARE && square < 10 ? 50 + 20 * row : 60;
   }

   /**
    * The default colour covers the lesson kinds 1 to 6.
    */
   private static int colourOf(int kind) {
      switch (kind) {
         case START:
            return 0x808080;
         case LUCKY:
            return 0x20c020;
         case UNLUCKY:
            return 0xe02020;
         case FORK:
            return 0xe0e020;
         case FINISH:
            return 0xc020c0;
         default:
            return 0x4090ff;
      }
   }

   private void paintDie(Graphics g) {
      g.setColor(0xffffff);
      g.fillRect(54, 88, 20, 20);
      g.setColor(0);
      GameView.drawNumber(g, 61, 92, this.face);
   }

   private void paintQuestion(Graphics g, int h) {
      Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      int width = this.view.width - 8;
      int y = this.drawWrapped(g, this.question.title, 2, h) + 2;
      for (int i = 0; i < 4; ++i) {
         // Each option starts with the label texts[7 + i] for its place, so labels follow places,
         // not options.
         Vector option = wrapText(this.question.getOption(this.shown[i]), font, width, texts[7 + i]);
         int colour = -1;
         // Green for the right place is tested before red for the pick, so a right pick shows only
         // green; in stage 6 only the cursor is marked.
         if (this.stage == 6 && i == this.cursor) {
            colour = 0x3050a0;
         } else if (this.stage == 7 && i == this.rightAt) {
            colour = 0x20a020;
         } else if (this.stage == 7 && i == this.picked) {
            colour = 0xc02020;
         }

         if (colour != -1) {
            g.setColor(colour);
            g.fillRect(2, y, this.view.width - 4, h * option.size());
         }

         g.setColor(0xffffff);
         y = this.drawLines(g, option, y, h);
      }

   }

   /**
    * The lines come up one every LINE_FRAMES frames; once all are up, linesShown is their number
    * and the prompt shows.
    */
   private void paintResult(Graphics g, int h, int bottom) {
      // One more line appears every LINE_FRAMES frames: at timer 35, three lines show.
      int shown = Math.min(this.lines.size(), this.timer / LINE_FRAMES);
      // The lines close up where all of them would not fit above the prompt.
      int spacing = Math.min(h, (bottom - 2) / this.lines.size());
      for (int i = 0; i < shown; ++i) {
         g.drawString((String) this.lines.elementAt(i), 4, 2 + spacing * i, Graphics.TOP | Graphics.LEFT);
      }

      if (shown == this.lines.size()) {
         // Only now does linesShown leave 0, so a non-zero value means the whole result is on
         // screen.
         this.linesShown = shown;
         this.drawCentered(g, texts[this.stage == 5 ? 22 : 52], bottom);
      }

   }

   private void paintPause(Graphics g) {
      int h = this.view.fontHeight;
      g.setColor(0x203060);
      g.fillRect(14, 40, 100, 3 * h + 6);
      g.setColor(0xffffff);
      g.drawRect(14, 40, 100, 3 * h + 6);
      this.drawCentered(g, texts[48], 44);
      // The two choices of the pause box, marked by pauseCursor 0 or 1.
      this.drawMarked(g, texts[49], 40, 44 + 2 * h, this.pauseCursor == 0);
      this.drawMarked(g, texts[50], 88, 44 + 2 * h, this.pauseCursor == 1);
   }

   private void drawCentered(Graphics g, String text, int y) {
      g.drawString(text, this.view.width / 2, y, Graphics.TOP | Graphics.HCENTER);
   }

   /**
    * Draws text centred on x, on a highlight when marked.
    */
   private void drawMarked(Graphics g, String text, int x, int y, boolean marked) {
      Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      if (marked) {
         g.setColor(0x3050a0);
         g.fillRect(x - font.stringWidth(text) / 2 - 2, y, font.stringWidth(text) + 4, font.getHeight());
      }

      g.setColor(0xffffff);
      g.drawString(text, x, y, Graphics.TOP | Graphics.HCENTER);
   }

   /**
    * Returns the y below the last line, so paintQuestion starts the options right under the title.
    */
   private int drawWrapped(Graphics g, String text, int y, int h) {
      return this.drawLines(g, wrapText(text, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), this.view.width - 8, ""), y, h);
   }

   /**
    * Draws one line per h pixels and returns the y for whatever comes next.
    */
   private int drawLines(Graphics g, Vector text, int y, int h) {
      for (int i = 0; i < text.size(); ++i) {
         g.drawString((String) text.elementAt(i), 4, y, Graphics.TOP | Graphics.LEFT);
         y += h;
      }

      return y;
   }
}
