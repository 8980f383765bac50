/*
 * Runs the game on a full-screen canvas whose own thread loops forever: each pass sleeps so a
 * frame lasts at least 20 ms, turns the held-key mask into newly pressed keys, hands them to a key
 * handler chosen by state, and repaints when a frame is wanted. paint passes to drawFrame, which
 * counts frames and draws the logo, menu, help, credits, game stages or score entry for the
 * current state. Key handlers only change state, selected and fields of game, scene and
 * scoreBoard, which drawFrame reads on the next paint. Save, score board, scene and game are set
 * up in the constructor before the thread starts.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends FullCanvas implements GameStrings, Runnable {
   /**
    * Highlighted item: menu entry 0..4 in state 1 and letter value 1..26 during entry in state 6.
    * Set to 2 or 3 on leaving help or info so the menu reopens on that entry.
    */
   public int selected;

   public pecMidlet midlet;
   /**
    * States acted on: 0 logo, 1 menu, 2 help, 3 info, 5 game with its own stage, 6 score entry.
    */
   public int state;
   public SaveStore save;
   public ScoreBoard scoreBoard;
   public GameState game;
   public GameView scene;
   // Bit mask of the keys currently held down
   public int keys = 0;
   public Image logoImage;
   /**
    * Logo frames painted so far; drawLogo shows the logo on frames 1 to 20 and opens the menu at
    * frame 30.
    */
   public int frameCount = 0;
   /**
    * frameStart and frameEnd bracket the last drawFrame call, and run sizes its sleep from their
    * difference.
    */
   public long frameStart;
   public long frameEnd;
   /**
    * run repaints only while this is true. paint clears it before drawing, and the logo, game and
    * entry states set it again each frame to keep animating.
    */
   public boolean repaintNeeded = true;
   // Keys that went down since the previous tick
   public int pressedKeys = 0;
   /**
    * Loaded when stage 29 is first drawn and dropped once a level has started.
    */
   public Image loadingImage;
   /**
    * Loading steps done, drawn in stage 29 as a bar and a percentage.
    */
   public int progress = 0;
   /**
    * Mask from the previous tick, compared with keys to find new presses.
    */
   public int prevKeys = 0;

   public GameCanvas(pecMidlet midlet) {
      this.midlet = midlet;
      // Modules must exist before the thread starts, because the loop and paint use them at once.
      this.initModules();
      this.state = 0;
      new Thread(this).start();
   }

   public final void run() {
      while (true) {
         // Keep a frame time of at least 20 ms
         if (20L > this.frameEnd - this.frameStart) {
            try {
               // Example: if the last paint took 8 ms this sleeps 12 ms; at 20 ms or more there is
               // no sleep. An interrupted sleep is ignored.
               Thread.sleep(20L - (this.frameEnd - this.frameStart));
            } catch (Exception e) {
            }
         }

         // Keys are sampled before dispatch so the handlers see this tick's presses.
         this.updateKeys();
         this.dispatchState();
         if (this.repaintNeeded) {
            this.repaint();
            // serviceRepaints waits until paint has run, so the next pass measures fresh frame
            // times.
            this.serviceRepaints();
         }
      }
   }

   public final void paint(Graphics g) {
      // Clearing the flag before drawing lets drawFrame set it again to ask for the next frame. A
      // paint with the flag clear draws nothing.
      if (this.repaintNeeded) {
         this.repaintNeeded = false;
         this.frameStart = System.currentTimeMillis();
         Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
         g.setFont(f);
         this.drawFrame(g);
         this.frameEnd = System.currentTimeMillis();
      }
   }

   /**
    * frameCount is increased before the switch, so the first call is frame 1. Frames 21 to 29 draw
    * nothing, and frame 30 drops the logo and opens the menu. The flag is set each time so the
    * count keeps advancing with no key pressed.
    */
   private void drawLogo(Graphics g) {
      this.repaintNeeded = true;
      ++this.frameCount;
      switch (this.frameCount) {
         case 0:
         case 1:
         case 2:
         case 3:
         case 4:
         case 5:
         case 6:
         case 7:
         case 8:
         case 9:
         case 10:
         case 11:
         case 12:
         case 13:
         case 14:
         case 15:
         case 16:
         case 17:
         case 18:
         case 19:
         case 20:
            if (this.logoImage == null) {
               this.logoImage = loadImage("/images/logo.png");
            }

            g.drawImage(this.logoImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            break;
         default:
            if (this.frameCount >= 30) {
               this.logoImage = null;
               this.resetToMenu();
            }
            break;
      }

   }

   /**
    * Each key sets one bit: digits 0..9 give 1..512, star 1024, pound 2048, and the negative codes
    * -1 to -7 give bits 4096 up to 262144. Handlers use 4096 and 32768 to move a cursor back and
    * forward, 8192 and 16384 to move sideways, 131072 to select and 262144 to back out.
    */
   public final void keyPressed(int key) {
      this.repaintNeeded = true;
      if (key == KEY_NUM0) {
         this.keys |= 1;
      } else if (key == KEY_NUM1) {
         this.keys |= 2;
      } else if (key == KEY_NUM2) {
         this.keys |= 4;
      } else if (key == KEY_NUM3) {
         this.keys |= 8;
      } else if (key == KEY_NUM4) {
         this.keys |= 16;
      } else if (key == KEY_NUM5) {
         this.keys |= 32;
      } else if (key == KEY_NUM6) {
         this.keys |= 64;
      } else if (key == KEY_NUM7) {
         this.keys |= 128;
      } else if (key == KEY_NUM8) {
         this.keys |= 256;
      } else if (key == KEY_NUM9) {
         this.keys |= 512;
      } else if (key == KEY_STAR) {
         this.keys |= 1024;
      } else if (key == KEY_POUND) {
         this.keys |= 2048;
      } else if (key == -1) {
         this.keys |= 4096;
      } else if (key == -2) {
         this.keys |= 32768;
      } else if (key == -3) {
         this.keys |= 8192;
      } else if (key == -4) {
         this.keys |= 16384;
      } else if (key == -6) {
         this.keys |= 131072;
      } else if (key == -7) {
         this.keys |= 262144;
      } else if (key == -5) {
         this.keys |= 65536;
      }

   }

   /**
    * Clears the bit that keyPressed sets for the key.
    */
   public final void keyReleased(int key) {
      if (key == KEY_NUM0) {
         this.keys &= ~1;
      } else if (key == KEY_NUM1) {
         this.keys &= ~2;
      } else if (key == KEY_NUM2) {
         this.keys &= ~4;
      } else if (key == KEY_NUM3) {
         this.keys &= ~8;
      } else if (key == KEY_NUM4) {
         this.keys &= ~16;
      } else if (key == KEY_NUM5) {
         this.keys &= ~32;
      } else if (key == KEY_NUM6) {
         this.keys &= ~64;
      } else if (key == KEY_NUM7) {
         this.keys &= ~128;
      } else if (key == KEY_NUM8) {
         this.keys &= ~256;
      } else if (key == KEY_NUM9) {
         this.keys &= ~512;
      } else if (key == KEY_STAR) {
         this.keys &= ~1024;
      } else if (key == KEY_POUND) {
         this.keys &= ~2048;
      } else if (key == -1) {
         this.keys &= ~4096;
      } else if (key == -2) {
         this.keys &= ~32768;
      } else if (key == -3) {
         this.keys &= ~8192;
      } else if (key == -4) {
         this.keys &= ~16384;
      } else if (key == -6) {
         this.keys &= ~131072;
      } else if (key == -7) {
         this.keys &= ~262144;
      } else if (key == -5) {
         this.keys &= ~65536;
      }

   }

   private void updateKeys() {
      // Keeps only bits that are set now but were clear last tick. Example: prevKeys 4096, keys
      // 4096|131072 gives (131072) & keys = 131072, so a held key counts once. Two keys first
      // pressed in the same tick give a combined value that matches no single-key case in the
      // handlers.
      this.pressedKeys = (this.prevKeys ^ this.keys) & this.keys;
      this.prevKeys = this.keys;
      if (this.pressedKeys != 0) {
         this.repaintNeeded = true;
      }

   }

   /**
    * State 0 ignores keys. Each handler gets the new-press mask, and its return value is not used
    * here.
    */
   private void dispatchState() {
      switch (this.state) {
         case 0:
            break;
         case 1:
            this.handleMainKey(this.pressedKeys);
            break;
         case 2:
            this.handleHelpKey(this.pressedKeys);
            break;
         case 3:
            this.handleInfoKey(this.pressedKeys);
            break;
         case 5:
            this.handleStateKey(this.pressedKeys);
            break;
         case 6:
            this.handleEntryKey(this.pressedKeys);
      }

   }

   /**
    * Returns null when the image cannot be created.
    */
   private static Image loadImage(String path) {
      Image image = null;

      try {
         image = Image.createImage(path);
      } catch (Exception e) {
      }

      return image;
   }

   /**
    * The order matters: the score board loads from the save, the scene starts with it, and the game
    * binds to the scene.
    */
   private void initModules() {
      // Each init reuses an existing object when there is one and only reloads it.
      this.initSave();
      this.initScoreBoard();
      this.initScene();
      this.initGame();
   }

   private void initScene() {
      if (this.scene == null) {
         this.scene = new GameView(this.midlet);
      }

      this.scene.start(this.scoreBoard);
   }

   private void initSave() {
      if (this.save == null) {
         this.save = new SaveStore();
      }

      this.save.load();
   }

   private void initScoreBoard() {
      if (this.scoreBoard == null) {
         this.scoreBoard = new ScoreBoard();
      }

      this.scoreBoard.load(this.save);
   }

   private void initGame() {
      if (this.game == null) {
         this.game = new GameState(this.midlet);
      }

      this.game.bind(this.scene);
   }

   /**
    * Menu entries 0..4 wrap around. Select starts a new game at level 1 (0), continues at the
    * saved level (1), opens help (2) or info (3), or ends the midlet (4).
    */
   private boolean handleMainKey(int key) {
      switch (key) {
         case 4096:
            // Example: moving back from entry 0 wraps to 4.
            this.selected = this.selected > 0 ? this.selected - 1 : 4;
            return true;
         case 32768:
            this.selected = this.selected < 4 ? this.selected + 1 : 0;
            return true;
         case 131072:
            if (this.selected == 0) {
               // State 5 and stage 29 are set before the forced repaints so each one draws the
               // loading screen. This works because drawFrame sets repaintNeeded again in state 5
               // each frame. progress ends at 4, which shows 80%.
               this.state = 5;
               this.game.stage = 29;
               this.progress = 0;
               ++this.progress;
               this.repaint();
               this.serviceRepaints();
               // Scene images are released while loading, and resetToMenu loads them back.
               this.scene.releaseImages();
               ++this.progress;
               this.repaint();
               this.serviceRepaints();
               this.game.reset();
               this.game.newRound();
               ++this.progress;
               this.repaint();
               this.serviceRepaints();
               this.game.score = 0;
               this.game.lives = 3;
               ++this.progress;
               this.repaint();
               this.serviceRepaints();
               this.game.setLevel(1);
               this.loadingImage = null;
               this.game.stage = 1;
            } else if (this.selected == 1) {
               // Only a saved level from 2 to 8 is accepted. Any other value in slot 0 moves the
               // cursor to the new-game entry instead.
               if (this.save.getValue(0) >= 2 && this.save.getValue(0) <= 8) {
                  this.progress = 0;
                  this.state = 5;
                  this.game.stage = 29;
                  ++this.progress;
                  this.repaint();
                  this.serviceRepaints();
                  this.scene.releaseImages();
                  ++this.progress;
                  this.repaint();
                  this.serviceRepaints();
                  this.game.reset();
                  this.game.newRound();
                  ++this.progress;
                  this.repaint();
                  this.serviceRepaints();
                  ++this.progress;
                  this.repaint();
                  this.serviceRepaints();
                  this.game.score = 0;
                  this.game.lives = 3;
                  this.game.setLevel(this.save.getValue(0));
                  this.loadingImage = null;
                  this.game.stage = 1;
               } else {
                  this.selected = 0;
               }
            } else if (this.selected == 2) {
               this.state = 2;
            } else if (this.selected == 3) {
               this.state = 3;
            } else if (this.selected == 4) {
               // notifyDestroyed ends the midlet without calling destroyApp.
               this.midlet.notifyDestroyed();
            }

            return true;
         default:
            return false;
      }
   }

   /**
    * Entry of three values, one for each of letters[0..2]. scoreBoard.highlight is the current
    * position, and 3 means the entry is done.
    */
   private boolean handleEntryKey(int key) {
      switch (key) {
         case 4096:
            // Letters cycle 1..26: moving back from 1 goes to 0 and wraps to 26.
            --this.selected;
            if (this.selected <= 0) {
               this.selected = 26;
            }

            return true;
         case 8192:
            // Moving left works only from positions 1 and 2. The current letter is stored first,
            // then the letter at the new position becomes selected.
            if (this.scoreBoard.highlight >= 1 && this.scoreBoard.highlight != 3) {
               this.scene.letters[this.scoreBoard.highlight] = this.selected;
               --this.scoreBoard.highlight;
               this.selected = this.scene.letters[this.scoreBoard.highlight];
            }

            return true;
         case 16384:
            // Moving right works only from positions 0 and 1, so the index never goes past 2 here.
            if (this.scoreBoard.highlight <= 1) {
               this.scene.letters[this.scoreBoard.highlight] = this.selected;
               ++this.scoreBoard.highlight;
               this.selected = this.scene.letters[this.scoreBoard.highlight];
            }

            return true;
         case 32768:
            ++this.selected;
            if (this.selected > 26) {
               this.selected = 1;
            }

            return true;
         case 131072:
            if (this.scoreBoard.highlight <= 1) {
               this.scene.letters[this.scoreBoard.highlight] = this.selected;
               ++this.scoreBoard.highlight;
               this.selected = this.scene.letters[this.scoreBoard.highlight];
            } else if (this.scoreBoard.highlight == 2) {
               this.scene.letters[this.scoreBoard.highlight] = this.selected;
               ++this.scoreBoard.highlight;
               // The three letters are packed in base 30. Example: letters 1, 2, 3 give 900 + 60 +
               // 3 = 963. Each letter is below 30, so the packing is unique.
               this.scoreBoard.names[this.scoreBoard.insertIndex] = this.scene.letters[0] * 900 + this.scene.letters[1] * 30 + this.scene.letters[2];
               this.scoreBoard.save();
            } else if (this.scoreBoard.highlight == 3) {
               this.selected = 0;
               this.resetToMenu();
            }

            return true;
         case 262144:
            // Back finishes the entry at once from any position, storing the current letter and
            // saving before returning to the menu.
            if (this.scoreBoard.highlight != 3) {
               this.scene.letters[this.scoreBoard.highlight] = this.selected;
               this.scoreBoard.highlight = 3;
               this.scoreBoard.names[this.scoreBoard.insertIndex] = this.scene.letters[0] * 900 + this.scene.letters[1] * 30 + this.scene.letters[2];
               this.scoreBoard.save();
               this.selected = 0;
               this.resetToMenu();
            } else {
               this.selected = 0;
               this.resetToMenu();
            }

            return true;
         default:
            return false;
      }
   }

   /**
    * Up and down are consumed with no effect, while select and back return to the menu with the
    * help entry highlighted.
    */
   private boolean handleHelpKey(int key) {
      switch (key) {
         case 4096:
            return true;
         case 32768:
            return true;
         case 131072:
         case 262144:
            this.selected = 2;
            this.resetToMenu();
            return true;
         default:
            return false;
      }
   }

   /**
    * Routing by stage: 6, 7 and 19 go to the quiz handler, 2 and 3 to dice, 10 to branch, 16 to
    * pause, 5 and 11 to result, and 18, 8 and 9 to the wait handler. Any other stage consumes the
    * key and does nothing.
    */
   private boolean handleStateKey(int key) {
      // The right soft key opens stage 16 from any other stage and remembers where to return.
      // Inside stage 16 it reaches handlePauseKey instead.
      if (key == 262144 && this.game.stage != 16) {
         // returnStage is what handlePauseKey restores on resume.
         this.game.returnStage = this.game.stage;
         this.game.pauseCursor = 0;
         this.game.stage = 16;
         return true;
      } else if (this.game.stage != 6 && this.game.stage != 7 && this.game.stage != 19) {
         if (this.game.stage != 2 && this.game.stage != 3) {
            if (this.game.stage == 10) {
               return this.handleBranchKey(key);
            } else if (this.game.stage == 16) {
               return this.handlePauseKey(key);
            } else if (this.game.stage != 5 && this.game.stage != 11) {
               return this.game.stage != 18 && this.game.stage != 8 && this.game.stage != 9 ? true : this.handleWaitKey(key);
            } else {
               return this.handleResultKey(key);
            }
         } else {
            return this.handleDiceKey(key);
         }
      } else {
         return this.handleQuizKey(key);
      }
   }

   private boolean handleQuizKey(int key) {
      if (this.game.stage == 6) {
         switch (key) {
            // Digit keys 1 to 4 (bits 2, 4, 8, 16) answer choices 0 to 3 directly, check the
            // answer and move to stage 7. Up and down only move the cursor over the four choices,
            // wrapping.
            case 2:
               this.game.cursor = 0;
               // timer counts painted frames, so setting it to 0 restarts the count for the new
               // stage.
               this.game.timer = 0;
               this.game.dirty = true;
               this.game.checkAnswer();
               this.game.stage = 7;
               return true;
            case 4:
               this.game.cursor = 1;
               this.game.timer = 0;
               this.game.dirty = true;
               this.game.checkAnswer();
               this.game.stage = 7;
               return true;
            case 8:
               this.game.timer = 0;
               this.game.dirty = true;
               this.game.cursor = 2;
               this.game.checkAnswer();
               this.game.stage = 7;
               return true;
            case 16:
               this.game.cursor = 3;
               this.game.timer = 0;
               this.game.dirty = true;
               this.game.checkAnswer();
               this.game.stage = 7;
               return true;
            case 4096:
               this.game.dirty = true;
               this.game.cursor = this.game.cursor > 0 ? this.game.cursor - 1 : 3;
               return true;
            case 32768:
               this.game.dirty = true;
               this.game.cursor = this.game.cursor < 3 ? this.game.cursor + 1 : 0;
               return true;
            case 131072:
               this.game.stage = 7;
               this.game.checkAnswer();
               this.game.timer = 0;
               this.game.dirty = true;
               return true;
            default:
               return false;
         }
      } else if (this.game.stage == 7) {
         switch (key) {
            case 131072:
               this.game.confirm();
               return true;
            default:
               return false;
         }
      } else if (this.game.stage == 19) {
         switch (key) {
            case 131072:
               // Stage 19 starts a new round the same way resetToMenu resets, but then goes to
               // stage 2 instead of the menu.
               Question.clearAll();
               this.game.resetState();
               this.game.newRound();
               this.game.timer = 0;
               this.game.dirty = true;
               this.game.stage = 2;
               return true;
            default:
               return false;
         }
      } else {
         return false;
      }
   }

   private boolean handleDiceKey(int key) {
      // Select steps stage 2 to 3 and stage 3 to 4, restarting the timer each time.
      if (this.game.stage == 2) {
         switch (key) {
            case 131072:
               this.game.stage = 3;
               this.game.timer = 0;
               this.game.dirty = true;
               return true;
            default:
               return false;
         }
      } else if (this.game.stage == 3) {
         switch (key) {
            case 131072:
               this.game.stage = 4;
               this.game.timer = 0;
               this.game.dirty = true;
               return true;
            default:
               return false;
         }
      } else {
         return false;
      }
   }

   /**
    * Select leaves stage 18 for stage 6 after starting the lesson. From stages 8 and 9 it goes to
    * stage 2.
    */
   private boolean handleWaitKey(int key) {
      if (key == 131072) {
         this.game.timer = 0;
         this.game.dirty = true;
         if (this.game.stage == 18) {
            this.game.startLesson();
            this.game.timer = 0;
            this.game.dirty = true;
            this.game.stage = 6;
         } else {
            this.game.timer = 0;
            this.game.dirty = true;
            this.game.stage = 2;
         }

         return true;
      } else {
         return false;
      }
   }

   private boolean handlePauseKey(int key) {
      // Two-entry pause menu. Select on entry 0 is rewritten to the back key and resumes at
      // returnStage. Select on entry 1 sets stage 21, which drawFrame turns into a return to the
      // menu, and then falls to default and returns false.
      if (key == 131072) {
         if (this.game.pauseCursor == 0) {
            key = 262144;
         } else if (this.game.pauseCursor == 1) {
            this.game.stage = 21;
         }
      }

      switch (key) {
         case 4096:
            // Example: moving back from entry 0 wraps to entry 1.
            this.game.pauseCursor = this.game.pauseCursor > 0 ? this.game.pauseCursor - 1 : 1;
            return true;
         case 32768:
            this.game.pauseCursor = this.game.pauseCursor < 1 ? this.game.pauseCursor + 1 : 0;
            return true;
         case 262144:
            this.game.dirty = true;
            this.game.pauseCursor = 0;
            this.game.stage = this.game.returnStage;
            return true;
         default:
            return false;
      }
   }

   /**
    * Left and right toggle the cursor between 0 and 1. Select stores it in branch and goes to
    * stage 2. Every other key is consumed.
    */
   private boolean handleBranchKey(int key) {
      switch (key) {
         case 8192:
            this.game.cursor = this.game.cursor > 0 ? this.game.cursor - 1 : 1;
            return true;
         case 16384:
            this.game.cursor = this.game.cursor < 1 ? this.game.cursor + 1 : 0;
            return true;
         case 131072:
            this.game.timer = 0;
            this.game.dirty = true;
            this.game.stage = 2;
            this.game.branch = this.game.cursor;
            return true;
         default:
            return true;
      }
   }

   /**
    * Keys are consumed only while linesShown is nonzero.
    */
   private boolean handleResultKey(int key) {
      if (this.game.linesShown != 0) {
         switch (key) {
            case 131072:
               // Select advances with nextStep, and other keys are swallowed while lines are
               // showing.
               this.game.nextStep();
               return true;
            default:
               return true;
         }
      } else {
         return false;
      }
   }

   /**
    * Select or back returns to the menu with the info entry highlighted.
    */
   private boolean handleInfoKey(int key) {
      switch (key) {
         case 131072:
         case 262144:
            this.selected = 3;
            this.resetToMenu();
            return true;
         default:
            return false;
      }
   }

   private void drawFrame(Graphics g) {
      // timer and wobble are increased on every painted frame in every state, so both count
      // frames.
      ++this.game.timer;
      ++this.scene.wobble;
      switch (this.state) {
         case 0:
            this.drawLogo(g);
            break;
         case 1:
            this.scene.paintMenu(g, this.selected);
            break;
         case 2:
            this.scene.paintHelp(g);
            break;
         case 3:
            this.scene.paintCredits(g);
            break;
         case 5:
            this.repaintNeeded = true;
            // A level to save is written to value 0 and persisted once, then cleared.
            if (this.game.levelToSave != 0) {
               this.save.setValue(0, this.game.levelToSave);
               this.save.save();
               this.game.levelToSave = 0;
            }

            switch (this.game.stage) {
               // The score list is reloaded before the new score is added, and the three letters
               // are zeroed for the entry in state 6.
               case 17:
                  // Stage 17 ends the game: it moves to score entry in state 6 and loads the scene
                  // images back.
                  this.scoreBoard.load(this.save);
                  if (this.game.score != 0) {
                     this.scoreBoard.addScore(this.game.score);
                  }

                  this.scene.letters[0] = this.scene.letters[1] = this.scene.letters[2] = 0;
                  this.state = 6;
                  this.scene.loadImages();
                  break;
               case 21:
                  // Stage 21 is reached from the pause menu's second entry.
                  this.resetToMenu();
                  break;
               case 29:
                  if (this.loadingImage == null) {
                     this.loadingImage = loadImage("/images/loading.png");
                  }

                  g.setColor(0);
                  g.fillRect(0, 0, this.getWidth(), this.getHeight());
                  // The loading image is centred. Its height and width also place the bar and the
                  // text.
                  g.drawImage(this.loadingImage, (this.getWidth() - this.loadingImage.getWidth()) / 2, (this.getHeight() - this.loadingImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                  g.setColor(0x00ff00);
                  // Bar width is 15 × (progress mod 5) pixels. Example: progress 4 gives 60 px,
                  // and the text below shows 4 × 20 = "80%".
                  g.fillRect((this.getWidth() - this.loadingImage.getWidth()) / 2 + 10, (this.getHeight() - this.loadingImage.getHeight()) / 2 + 2, 15 * (this.progress % 5), 4);
                  g.drawString("" + this.progress * 20 + "%", this.getWidth() / 2 - 20, (this.getHeight() - this.loadingImage.getHeight()) / 2 - 30, Graphics.TOP | Graphics.LEFT);
                  g.setColor(0);
                  break;
               default:
                  this.game.paint(g);
                  break;
            }

            return;
         case 6:
            // Score entry keeps requesting frames, like the game state does.
            this.repaintNeeded = true;
            this.scene.paintScores(g, this.selected);
            break;
         case 7:
            return;
      }

   }

   private void resetToMenu() {
      // Clears questions and game state, then reloads the scene images that were released before a
      // game started.
      Question.clearAll();
      this.game.resetState();
      this.state = 1;
      this.scene.loadImages();
   }
}
