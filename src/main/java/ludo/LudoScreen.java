/*
 * Runs a Ludo match on two libGDX stages. setupGame lays out the board, the player bases and one
 * ParentToken per seat, and then nextTurn, rollDice and onDiceLanded form the turn loop. nextTurn
 * picks the seat and either waits for a human to tap the die or schedules a CPU roll; rollDice
 * queues each result in rolledValues and keeps rolling after a 6; onDiceLanded plays the oldest
 * queued roll by enabling eligible pieces, moving one through MoveHelper, or passing the turn.
 * Every delay is an action on boardGroup, so the loop only advances inside stage.act in render and
 * halts while paused. show must run first, because it loads the textures and then calls setupGame.
 * The exit dialog and the win screen slide in as extra groups that lock board input and then
 * restore it, replace the screen, or end the game.
 */
package ludo;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

import com.badlogic.gdx.math.Interpolation;
import app.state.LudoGame;
import app.ui.ActorFactory;
import app.ui.AnimatedActor;
import app.ui.Cell;
import app.ui.ChildToken;
import app.ui.ParentToken;
import app.ui.PathTable;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.assets.AssetManager;

/**
 * Ludo game screen. pieceGroup is added after boardGroup and overlayGroup last, so pieces draw
 * over the board and the Back button over both. The background lives in LudoGame.uiStage. Turn
 * state is shared through LudoGame statics: currentPlayer is the current player's index, diceValue the roll
 * being played.
 */
public class LudoScreen extends InputAdapter implements Screen{
	
	/**
	 * Left and right margin of the board, 2.5% of LudoGame.virtualWidth, set by setupGame;
	 * together with cellSize it places the board image, the player bases and the pieces.
	 */
	public static float marginX;
	/**
	 * Height from which setupGame measures the player bases downward, 78.5% of the virtual height;
	 * the board image's top edge sits one cell above it.
	 */
	public static float boardY ;
	/**
	 * Spacing between cells; setupGame computes it as zero, so every gap term in the layout
	 * formulas adds nothing.
	 */
	public static float gapX;
	
	/**
	 * Side of one board cell: the width left after both margins, split into 15 columns. Example:
	 * with a virtual width of 720, marginX is 18 and cellSize is (720 - 36) / 15 = 45.6.
	 */
	public static float cellSize;
	
	/**
	 * Dice size, 13.5% of the virtual width; the big die and its animation are drawn at 90% of it.
	 */
	public static float diceSize;
	/**
	 * Pieces are one cell wide and 1.5 cells tall, and every ParentToken receives these sizes.
	 */
	public static float pieceWidth ;
	public static float pieceHeight;
	
	/**
	 * Set by the constructor to the newest screen, so a Replay screen takes over; onDiceLanded
	 * clears rolls and labels through it.
	 */
	public static LudoScreen current;

	/**
	 * Small die of the roll now being played: onDiceLanded takes it out of diceImages so it stays
	 * on screen during the move, and the next nextTurn removes it from the stage.
	 */
	public static Image pendingDiceImage;

	/**
	 * One ParentToken per seat, indexed the same way as LudoGame.currentPlayer and playerImages;
	 * built in setupGame.
	 */
	ParentToken []players;
	/**
	 * Rolls of the current turn not yet played, oldest first. Each 6 keeps the turn rolling and
	 * adds another entry; onDiceLanded plays index 0, and passing the turn for lack of a move
	 * clears the rest.
	 */
	ArrayList<Integer> rolledValues= new ArrayList<Integer>();
	    
	/**
	 * Holds the board image, player boxes, dice, arrows and labels. Its touchable flag decides
	 * whether a tap on the die rolls, and it also carries the delayed actions that drive rolling
	 * and CPU turns.
	 */
	Group boardGroup;
	/**
	 * Pieces of every player; enabled only while a human must pick one of several eligible pieces.
	 */
	Group pieceGroup;
	
	/**
	 * Non-null once the win screen is built; nextTurn and showWinScreen check it, so neither one
	 * builds a turn or a win screen again.
	 */
	Group endGroup;
	/**
	 * Non-null while the exit dialog is open, which makes showExitDialog return at once; each
	 * closing button sets it back to null after the slide-out.
	 */
	Group exitGroup;
	/**
	 * Board and piece touch as the exit dialog found them, given back by Close and No.
	 */
	Touchable boardTouchable, pieceTouchable;

	/**
	 * Background image holder, placed on LudoGame.uiStage, which render draws before stage.
	 */
	private Group backgroundGroup;
	
	/**
	 * Holds the Back button; the first tap disables it, and it is set to childrenOnly again when
	 * the exit dialog closes with Close or No.
	 */
	Group overlayGroup;
	
	/**
	 * Pieces that may move with LudoGame.diceValue, rebuilt on each onDiceLanded; in most CPU
	 * cases it holds only the piece that was moved.
	 */
	public ArrayList<ChildToken>eligiblePieces=new ArrayList<ChildToken>();
	/**
	 * Set by pause and cleared by resume; while it is true render still draws but no actions run,
	 * so queued rolls and moves wait.
	 */
	boolean paused; 
	
	/**
	 * True while the exit dialog or win screen holds input; keyDown ignores Back and Escape then.
	 */
	boolean inputLocked;

	int playerCount;
	/**
	 * Exclusive upper bound for the random starting seat. Example with four players: draws 1, 2
	 * and 3 start that seat, while 0 and 4..14 all end at seat 0 after the wrap in nextTurn, so
	 * seat 0 starts in 12 of 15 cases.
	 */
	int startPlayerRange;

	     /**
	      * Player boxes, one per seat; nextTurn places the big die over the current player's box.
	      */
	     Image []playerImages;
	     /**
	      * Bouncing marker for seats 0 and 3, drawn near the bottom; topArrow serves seats 1 and 2
	      * near the top.
	      */
	     Image bottomArrow;
	     Image topArrow;
	     
	     /**
	      * Container whose position and sideways bob mark the player to move; updateTurnLabel
	      * places it.
	      */
	     Container<Label> turnLabel;
	     /**
	      * Second label, only repositioned in four-player games; its text is emptied whenever
	      * rolls are refreshed or the turn passes.
	      */
	     Container<Label> scoreLabel;
	     /**
	      * Small dice for pending rolls, kept in the same order as rolledValues.
	      */
	     public ArrayList<Image> diceImages=new ArrayList<Image>();
	     /**
	      * Byte count reset by show and hide; while it is above zero the exit dialog offers a
	      * Finish button that goes straight to the win screen.
	      */
	     public byte finishedCount;

	/**
	 * Large die showing the latest roll; it is named "dice" and is touchable, so a tap on it while
	 * boardGroup is enabled calls rollDice.
	 */
	private Image diceImage;
	/**
	 * Rolling animation drawn at the die's spot; rollDice restarts it with reset while the die is
	 * hidden.
	 */
	private AnimatedActor diceAnimation;
    /**
     * Six animation frames that show loads from dice0.png to dice5.png before setupGame builds
     * diceAnimation from them.
     */
    private TextureRegion[] diceFrames;
	private Sprite arrowRegion;
    /**
     * Second region from the same arrow.png, loaded with the wrap flags false and true; topArrow
     * is built from it.
     */
    private Sprite flippedArrowRegion;
    public Sprite rotateRegion;
    
    public Stage stage;
    public AssetManager assets;
    
	/**
	 * Only creates and attaches the groups; all content is added later by show and setupGame, so
	 * show must run before any turn method.
	 */
	public LudoScreen(Stage stage, AssetManager assetLoader) {
		this.stage = stage;
		this.assets = assetLoader;
		// current is reassigned for every new screen, so code reading LudoScreen.current always
		// reaches the latest one.
		current = this;
		
		boardGroup=new Group();
		this.stage.addActor(boardGroup);
		pieceGroup=new Group();
		this.stage.addActor(pieceGroup);
		backgroundGroup=new Group();
		LudoGame.uiStage.addActor(backgroundGroup);
		overlayGroup=new Group();
		stage.addActor(overlayGroup);
	}
    
	/**
	 * Passes play to the next player, or keeps the current one when incrementIndex is false.
	 * LudoGame.currentPlayer is the current player's index. Leftover small dice are removed and all
	 * pieces locked. A human then gets the dice, and a CPU rolls after 0.4 s.
	 */
	public void nextTurn(boolean incrementIndex){
		// Once the win screen exists, no further turn starts.
		if(endGroup!=null)
			return;

		// Removes from the stage the small die of the roll just played.
		if(pendingDiceImage!=null)
		{
			pendingDiceImage.remove();
		}
		// Small dice of rolls that were never played are removed and the list is emptied, so
		// refreshDiceImages starts again from index 0.
		if(diceImages.size()>0){
			System.out.println(" inside change turn and alimgdiceval "+diceImages.size() );
			for (byte i = 0; i < diceImages.size(); i++) {				
				diceImages.get(i).remove();
			}
			diceImages.clear();
		}
		if(incrementIndex)
			LudoGame.currentPlayer++;//increment the current player.
			
		// Wraps past the last player to 0, which also covers a starting index from startPlayerRange
		// that is not below playerCount.
		if(LudoGame.currentPlayer>=LudoGame.playerCount)
			LudoGame.currentPlayer=0;
		
		// finished players are skipped
		if(players[LudoGame.currentPlayer].finished)
		{
			// Each recursive call moves on one more seat, and the wrap above applies again.
			nextTurn(true);
			 return;
		}
		
		// The arrow, the turn label and the score label all follow the new currentPlayer.
		positionArrows(LudoGame.currentPlayer);
		
		updateTurnLabel(LudoGame.currentPlayer);
		
		positionScoreLabel();
		
		// Stops any pulse on the player boxes and restores their scale.
		for (byte i = 0; i < playerImages.length; i++) {
			playerImages[i].clearActions();
			playerImages[i].setScale(1);
		}
		
		// The die goes 55.5% across and 12.5% up the current player's box, and the animation moves
		// to the same spot so the rolling frames and the result appear together.
		diceImage.setPosition(playerImages[LudoGame.currentPlayer].getX()+playerImages[LudoGame.currentPlayer].getWidth()*0.555f,
								playerImages[LudoGame.currentPlayer].getY()+playerImages[LudoGame.currentPlayer].getHeight()*0.125f);
		
		diceAnimation.setDrawPosition(diceImage.getX(), diceImage.getY());
					
		// Board and pieces start each turn locked; only a human turn unlocks the board, so that a
		// tap on the die rolls.
		boardGroup.setTouchable(Touchable.disabled);
		
		disablePieces();
		
		if(isUserTurn(LudoGame.currentPlayer))
		{
			boardGroup.setTouchable(Touchable.enabled);
						
			System.out.println(" user turn and waiting for user touch ");
			
			return;
			
		}
		System.out.println(" Cpu turn and roatating dice automatic ");
		// A CPU roll waits 0.4 s as an action on boardGroup, so it runs during stage.act and waits
		// while the game is paused.
		boardGroup.addAction(Actions.sequence(Actions.delay(0.4f),Actions.run(new Runnable() {
			@Override
			public void run() {
				rollDice();
			}			
		})));
		
	}
	
	
	public void resetFinishedCount(){
		finishedCount=0;
	}
	
	/**
	 * Turns touch off on every piece of every player; onDiceLanded then turns it on only for the
	 * eligible ones.
	 */
	public void disablePieces(){		
		
		for (byte j=0;j<players.length;j++)
		{
			for (byte k = 0; k < players[j].children.length; k++) 
			{
				players[j].children[k].setTouchable(Touchable.disabled);
			}
		}
		
	}
	
	/**
	 * The label text is always emptied, and only its position and bob are used. The "you" branch
	 * reads the given index, the other branches read LudoGame.currentPlayer.
	 */
	public void updateTurnLabel(int index) {
	
		// The old bob is dropped first so that the new bob starts from the label's new position.
		turnLabel.clearActions();
		ParentToken parent=players[index];
		// A seat of type 0 named "you" in any case gets a fixed spot at 80% of the width and 35%
		// of the height.
		if(parent.type==0 && parent.name.equalsIgnoreCase("you"))
		{
			turnLabel.getActor().setText("");
			turnLabel.setPosition(LudoGame.virtualWidth*0.80f, LudoGame.virtualHeight*0.35f);
		}
		else
		{
			turnLabel.getActor().setText("");
			// With two players only seats 0 and 1 exist, one at the bottom and one at the top.
			if(LudoGame.playerCount==2)
			{
				if(LudoGame.currentPlayer==0)
					turnLabel.setPosition(LudoGame.virtualWidth*0.65f,LudoGame.virtualHeight*0.2925f);
				else
				 	turnLabel.setPosition(LudoGame.virtualWidth*0.65f, LudoGame.virtualHeight*0.87f);
			}
			else
			{			
				if(LudoGame.currentPlayer==0)
				{
					turnLabel.setPosition(LudoGame.virtualWidth*0.65f,LudoGame.virtualHeight*0.2925f);
				}
				else if(LudoGame.currentPlayer==1)
				{
					turnLabel.setPosition(LudoGame.virtualWidth*0.07f, LudoGame.virtualHeight*0.5f);
				}
				else if(LudoGame.currentPlayer==2)
				{
					turnLabel.setPosition(LudoGame.virtualWidth*0.65f, LudoGame.virtualHeight*0.87f);
				}
				else if(LudoGame.currentPlayer==3)
				{
					turnLabel.setPosition(LudoGame.virtualWidth*0.87f, LudoGame.virtualHeight*0.5f);
				}
			}
		}
		// After clearActions the list is empty here, so the bob is added on every call: a slide of
		// 0.6 cells to the left and back, 0.41 s each way.
		if(turnLabel.getActions().size==0)
		{
			turnLabel.addAction(Actions.forever(Actions.sequence(Actions.moveBy(-cellSize*0.6f, 0,0.410f),Actions.moveBy(cellSize*0.6f,0,0.410f))));
		}
	}
	
	public void positionArrows(int index){
		
		// Both arrows are hidden and shrunk to one cell, and then only the one for this seat is
		// shown.
		bottomArrow.setVisible(false);
		topArrow.setVisible(false);
		bottomArrow.setSize(cellSize,cellSize);
		topArrow.setSize(cellSize,cellSize);
		
		// Seats 0 and 3 use the bottom arrow at 13.5% of the height; seat 0 sits 2.5 cells and
		// seat 3 three cells right of the base's x.
		if(index==0 || index==3)
		{
			if(index==0)
				bottomArrow.setPosition(players[index].x+cellSize*2.5f,LudoGame.virtualHeight*0.135f);
			else
				bottomArrow.setPosition(players[index].x+cellSize*3,LudoGame.virtualHeight*0.135f);
			bottomArrow.setVisible(true);
			// Arrow actions are never cleared, so this check adds the bounce (a quarter cell, 0.2
			// s each way) and the 0.251 s fade only once; without it every turn would stack
			// another copy.
			if(bottomArrow.getActions().size==0)
			{
			bottomArrow.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0,cellSize*0.25f,0.20f),Actions.moveBy(0,-cellSize*0.25f,0.20f))));
			
				bottomArrow.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(0.251f),													
																	  					Actions.fadeIn(0.251f))));
			}
		}
		else
		{				
			// Seat 1 in games of three or more players is offset by 2.5 cells; any other top seat,
			// including seat 1 of a two-player game, is offset by three cells.
			if(index==1 && LudoGame.playerCount>=3)
				topArrow.setPosition(players[index].x+cellSize*2.5f, LudoGame.virtualHeight*0.925f);
			else
			{
				topArrow.setPosition(players[index].x+cellSize*3, LudoGame.virtualHeight*0.925f);
			}
			topArrow.setVisible(true);
			
			if(topArrow.getActions().size==0)
			{
			topArrow.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(0.251f),													
																	  					Actions.fadeIn(0.251f))));
			topArrow.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0,-cellSize*0.25f,0.20f),Actions.moveBy(0,cellSize*0.25f,0.20f))));
			}
		}
	}
	
	/**
	 * Only moves the label in four-player games: x is 10% of the width for seats 0 and 1 and 75%
	 * for seats 2 and 3, and y is 11.5% of the height for seats 0 and 3 and 85% for seats 1 and 2.
	 * Example: seat 2 goes to (0.75, 0.85) of the virtual size.
	 */
	public void positionScoreLabel() {
		if(LudoGame.playerCount==4)
			scoreLabel.setPosition(LudoGame.virtualWidth*(LudoGame.currentPlayer<2?0.10f:0.75f), LudoGame.virtualHeight*(LudoGame.currentPlayer==0||LudoGame.currentPlayer==3?0.115f:0.85f));
	}
	
	/**
	 * Must run after show has loaded diceFrames and the arrow regions, because the animation and
	 * the arrows are built from them; it ends by starting the first turn.
	 */
	public void setupGame() {
			playerCount = 15;
			
			startPlayerRange = 15;		
			
			marginX=0.025f*LudoGame.virtualWidth;
			gapX=0.0f*LudoGame.virtualWidth/(15+1);

			cellSize = (LudoGame.virtualWidth - (2*marginX+(15+1)*gapX))/15;
			
			boardY= LudoGame.virtualHeight*0.785f;
			
			pieceWidth=1*cellSize;	
			pieceHeight=1.5f*cellSize;	
			diceSize=0.135f*LudoGame.virtualWidth;
			// Player boxes are 30% by 15% of the virtual width.
			float selectBoxWidth=LudoGame.virtualWidth*0.30f;
			float selectBoxHeight=LudoGame.virtualWidth*0.15f;

			// Sized by LudoGame.playerCount; the branches below fill the seats only for two, three
			// or four players.
			players=new ParentToken[LudoGame.playerCount];
			
			for(int i=0;i<LudoGame.playerCount;i++){
				System.out.println(" player name  of "+i+"  is "+LudoGame.playerNames[i]);
				
			}
			playerImages=new Image[LudoGame.playerCount];
			// A two-player game uses the bottom-left and top-right bases, with colour assets 0 and
			// 2 and ParentToken types 0 and 2, so seat 1 is placed and offset like seat 2 of a
			// larger game.
			if(LudoGame.playerCount==2)
			{
				playerImages[0]=ActorFactory.addNamedImageFromAsset(boardGroup,LudoGame.assetDir+LudoGame.boxNames[0]+".png",LudoGame.virtualWidth*0.05f, LudoGame.virtualHeight*0.175f, selectBoxWidth, selectBoxHeight, 1,true,Touchable.disabled,assets,null);					
				playerImages[1]=ActorFactory.addNamedImageFromAsset(boardGroup,LudoGame.assetDir+LudoGame.boxNames[2]+".png",LudoGame.virtualWidth*0.65f, LudoGame.virtualHeight*0.835f, selectBoxWidth,selectBoxHeight, 1,true,Touchable.disabled,assets,null);					
				// Base positions are counted in cells: bottom bases 13 cells below boardY and top
				// bases 4, left bases one cell in from the margin and right bases ten.
				players[0]=new ParentToken(LudoGame.playerNames[0],(byte) 0, ActorFactory.loadGlobalTexture(LudoGame.assetDir+LudoGame.tokenKeys[0]+".png"),
											pieceGroup,marginX+(cellSize*1)+(gapX*2),boardY- cellSize*13-(gapX*13+1),pieceWidth,pieceHeight,boardGroup);
				players[1]=new ParentToken(LudoGame.playerNames[1], (byte)2, ActorFactory.loadGlobalTexture(LudoGame.assetDir+LudoGame.tokenKeys[2]+".png"),
											pieceGroup,marginX+(cellSize*10)+(gapX*11),boardY- cellSize*4-(gapX*5),pieceWidth,pieceHeight,boardGroup);
				
			}
			else if(LudoGame.playerCount>=3)
			{
				playerImages[0]=ActorFactory.addNamedImageFromAsset(boardGroup,LudoGame.assetDir+LudoGame.boxNames[0]+".png",LudoGame.virtualWidth*0.05f, LudoGame.virtualHeight*0.175f, selectBoxWidth, selectBoxHeight, 1,true,Touchable.disabled,assets,null);					
				playerImages[1]=ActorFactory.addNamedImageFromAsset(boardGroup,LudoGame.assetDir+LudoGame.boxNames[1]+".png",LudoGame.virtualWidth*0.05f, LudoGame.virtualHeight*0.835f,selectBoxWidth, selectBoxHeight, 1,true,Touchable.disabled,assets,null);					
				playerImages[2]=ActorFactory.addNamedImageFromAsset(boardGroup,LudoGame.assetDir+LudoGame.boxNames[2]+".png",LudoGame.virtualWidth*0.65f, LudoGame.virtualHeight*0.835f,selectBoxWidth, selectBoxHeight, 1,true,Touchable.disabled,assets,null);					
				if(LudoGame.playerCount==4){
					playerImages[3]=ActorFactory.addNamedImageFromAsset(boardGroup,LudoGame.assetDir+LudoGame.boxNames[3]+".png",LudoGame.virtualWidth*0.65f, LudoGame.virtualHeight*0.175f,selectBoxWidth, selectBoxHeight, 1,true,Touchable.disabled,assets,null);				
				}
				
				// Three or more players use colours 0, 1 and 2, and a fourth seat uses colour 3 at
				// the bottom right.
				players[0]=new ParentToken(LudoGame.playerNames[0],(byte) 0, ActorFactory.loadGlobalTexture(LudoGame.assetDir+LudoGame.tokenKeys[0]+".png"),
											pieceGroup,marginX+(cellSize*1)+(gapX*2),boardY- cellSize*13-(gapX*13+1),pieceWidth,pieceHeight,boardGroup);
				players[1]=new ParentToken(LudoGame.playerNames[1],(byte) 1, ActorFactory.loadGlobalTexture(LudoGame.assetDir+LudoGame.tokenKeys[1]+".png"),
											pieceGroup,marginX+(cellSize*1)+(gapX*2),boardY- cellSize*4-(gapX*5),pieceWidth,pieceHeight,boardGroup);						
				players[2]=new ParentToken(LudoGame.playerNames[2], (byte)2, ActorFactory.loadGlobalTexture(LudoGame.assetDir+LudoGame.tokenKeys[2]+".png"),
											pieceGroup,marginX+(cellSize*10)+(gapX*11),boardY- cellSize*4-(gapX*5),pieceWidth,pieceHeight,boardGroup);							
				if(LudoGame.playerCount==4)
					players[3]=new ParentToken(LudoGame.playerNames[3], (byte)3, ActorFactory.loadGlobalTexture(LudoGame.assetDir+LudoGame.tokenKeys[3]+".png"),
											pieceGroup,marginX+(cellSize*10)+(gapX*11),boardY- cellSize*13-(gapX*14),pieceWidth,pieceHeight,boardGroup);						
			}
		
		// Starts with a random face from 1.png to 6.png; the board listener looks for the name
		// "dice".
		diceImage=ActorFactory.addNamedImageFromAsset(boardGroup,LudoGame.assetDir+(LudoGame.random.nextInt(6)+1)+".png",
				LudoGame.virtualWidth*0.43f, LudoGame.virtualHeight*0.3325f, diceSize*0.9f, diceSize*0.9f, 1,
				true,Touchable.enabled,assets,"dice");
		
	
		// Six frames at 0.1 s each, drawn at the die's spot and size.
		diceAnimation=new AnimatedActor(boardGroup, diceFrames,0.15f/1.5f,diceFrames.length,
				diceImage.getX(), diceImage.getY(), diceSize*0.9f, diceSize*0.9f);
		// Kept untouchable so that hits on the die reach diceImage and not the animation.
		diceAnimation.setTouchable(Touchable.disabled);
		diceAnimation.setName("dice");
		
		// Square board image whose side is virtualWidth - 2 * marginX, with its top edge one cell
		// above boardY, turned by 90 degrees for each step of LudoGame.selectedIndex.
		ActorFactory.addNamedImageFromAsset(boardGroup,LudoGame.assetDir+"ludo.png",
				marginX, boardY-(LudoGame.virtualWidth-2*marginX)+cellSize, LudoGame.virtualWidth-2*marginX, LudoGame.virtualWidth-2*marginX, 1,
				true, Touchable.disabled,assets,null).setRotation(LudoGame.selectedIndex*90);
		// The arrows start hidden at six cells; positionArrows shrinks them to one cell before
		// showing them.
		bottomArrow=ActorFactory.addImage(boardGroup, arrowRegion,0,0, cellSize*6, cellSize*6, 1, false, Touchable.disabled);
		topArrow=ActorFactory.addImage(boardGroup, flippedArrowRegion,0,0, cellSize*6, cellSize*6, 1, false, Touchable.disabled);
		
		turnLabel=ActorFactory.addLabelContainer(boardGroup, "",LudoGame.fontMedium,Color.WHITE,
												LudoGame.virtualWidth*0.40f,
												LudoGame.virtualHeight*0.92f,
												LudoGame.virtualWidth*0.1f, false, Touchable.disabled, false,Align.center,"");

		scoreLabel=ActorFactory.addLabelContainer(boardGroup, "",LudoGame.fontSmall,Color.WHITE,
												LudoGame.virtualWidth*0.25f,
												LudoGame.virtualHeight*0.25f,
												LudoGame.virtualWidth*0.1f, true, Touchable.disabled,false,Align.center,"");		
		
		// Random seat in 0..14; the startPlayerRange field shows how nextTurn maps it.
		LudoGame.currentPlayer = LudoGame.random.nextInt(startPlayerRange);
		
		// No pending rolls carry into the first turn, and nextTurn(false) starts that turn without
		// advancing the seat.
		rolledValues.clear();
		nextTurn(false);
	}
	
	// a roll of 6 only helps when the player still has pieces to bring out or a piece that can advance six cells
	public boolean canPlayerMove(ParentToken parent) {
		// Returns true at once when the player is not active or tokensOnBoard + tokensFinished is under 4.
		// Otherwise a child counts only when on the board, not finished, and pathIndex + 6 stays
		// below boardSize, so the last index it may start from is boardSize - 7.
		if(!parent.active || 4-(parent.tokensOnBoard+parent.tokensFinished)>0){
			return true;
		}
			if(parent.active){
				// Only reached for an active player whose four pieces are all on the board or
				// finished.
				for(int i=0;i<parent.children.length;i++){
					ChildToken child=parent.children[i];
					if(child.onBoard && !child.finished && child.pathIndex+6< LudoGame.boardSize)
					return true;
				}
			}
		return false;
	}
	
	
	/**
	 * Human seats are recognized by name alone: any name starting with "You" or "P",
	 * case-sensitive. Every other seat is played by the CPU.
	 */
	public boolean isUserTurn(int index){
		if(players[index].name.startsWith("You"))
			return true;
		if(players[index].name.startsWith("P"))
			return true;
		
		return false;
	}


/**
 * Lays out one small die per pending roll next to the current player, and runs only when the
 * player is active or a 1 or 6 is pending. Existing images are moved first, then images are
 * added from index diceImages.size(), so the list stays index-aligned with rolledValues without
 * duplicates.
 */
public void refreshDiceImages(){
	
	if(players[LudoGame.currentPlayer].active || rolledValues.contains(1) || rolledValues.contains(6)){
		
		// Existing small dice are moved to the current player's row. Die i sits i * 1.1 cells
		// right of the base x, shifted left by 7% of the width for types 0 and 1 or right by 3.5%
		// otherwise, and 4.85 cells below the base for types 0 and 3 or 7.6 cells above it
		// otherwise.
		if(diceImages.size()>0)
		{
			
			for (byte i = 0; i < diceImages.size(); i++) {				
				float dx=(players[LudoGame.currentPlayer].x+(cellSize*1.1f)*i+ (players[LudoGame.currentPlayer].type<2?-0.07f:0.035f)*LudoGame.virtualWidth);
				float dy=(players[LudoGame.currentPlayer].y+ (players[LudoGame.currentPlayer].type==0 || players[LudoGame.currentPlayer].type==3?-cellSize*4.85f:cellSize*7.60f));
				diceImages.get(i).setPosition(dx,dy);
			}
		}
		// A single pending roll other than 6 gets no small die; once a 6 is pending, every roll
		// gets one.
		if(rolledValues.size()>1 || rolledValues.contains(6))
		{
			
			System.out.println(diceImages.size()+" inside creating dice images for "+rolledValues);
			
			// Creates dice only for rolledValues entries beyond those already shown, at the same
			// offsets as above. Example: with two images and three rolls, one die is added at
			// index 2.
			for (byte i = (byte)diceImages.size(); i < rolledValues.size(); i++) {
				
				Image image=ActorFactory.addNamedImageFromAsset(boardGroup,LudoGame.assetDir+rolledValues.get(i)+".png",
						players[LudoGame.currentPlayer].x+(cellSize*1.1f)*i+ (players[LudoGame.currentPlayer].type<2?-0.07f:0.035f)*LudoGame.virtualWidth,
						players[LudoGame.currentPlayer].y+ (players[LudoGame.currentPlayer].type==0 || players[LudoGame.currentPlayer].type==3?-cellSize*4.85f:cellSize*7.60f),
				        cellSize, cellSize, 1, true, Touchable.disabled,assets,null);
						
				diceImages.add(image);
			}
		}
		// The score label text is cleared on each refresh.
		scoreLabel.getActor().setText("");
	}
}

public void showWinScreen(){
	
	if(endGroup==null)
	{
		// The Back button is locked for good, since nothing on this screen enables it again.
		overlayGroup.setTouchable(Touchable.disabled);
		
		// Sound plays only while LudoGame.soundOn is false; the exit dialog's Sound button sets
		// soundOn to true together with its greyed, switched-off look.
		if(!LudoGame.soundOn) 
			LudoGame.finalSound.play();
			
		endGroup=new Group();
		stage.addActor(endGroup);
		// The group starts one zoomed screen width to the left and slides in later.
		endGroup.setPosition(-LudoGame.virtualWidth*LudoGame.zoom,0);
		
		inputLocked=true;
		pieceGroup.setTouchable(Touchable.disabled);
		boardGroup.setTouchable(Touchable.disabled);
		// The turn label and the arrows are taken off the stage, so no turn marker shows behind
		// the result.
		turnLabel.clearActions();
		turnLabel.remove();
		if(bottomArrow!=null)
			bottomArrow.remove();
		if(topArrow!=null)
			topArrow.remove();
		// Dark backdrop twice the zoomed screen in each direction, hidden until the slide ends; it
		// is not touchable.
		final Image diceActor=ActorFactory.addNamedImageFromAsset(endGroup,LudoGame.assetDir+"dark.png",
					 -LudoGame.virtualWidth*LudoGame.zoom, -LudoGame.virtualHeight*LudoGame.zoom,2*LudoGame.virtualWidth*LudoGame.zoom, 2*LudoGame.virtualHeight*LudoGame.zoom,
					 1,false,Touchable.disabled,assets,"play");		
					ActorFactory.addImageFromAsset(endGroup,LudoGame.assetDir+"ludobg.jpg",
							0.08f*LudoGame.virtualWidth, 0.45f*LudoGame.virtualHeight, 0.84f*LudoGame.virtualWidth, LudoGame.virtualWidth*0.40f,1,true,
							Touchable.disabled,assets);
					ActorFactory.addImageFromAsset(endGroup,LudoGame.assetDir+"winner.png",
								 0.1f*LudoGame.virtualWidth, 0.6f*LudoGame.virtualHeight, 0.8f*LudoGame.virtualWidth, LudoGame.virtualWidth*0.4f,1,true,
								 Touchable.disabled,assets);
					
					String winnerName=null;
					// The winner is the first player whose rank is 0. If none has it,
					// winnerName stays null, no name is shown and the game counts as a CPU win.
					for(int i=0;i<players.length ;i++){					
						if(players[i].rank==0)
						{
							winnerName=players[i].name;
							ActorFactory.addLabel(endGroup, winnerName.toUpperCase(),LudoGame.fontLarge,Color.WHITE,
									0.48f*LudoGame.virtualWidth,
									0.62f*LudoGame.virtualHeight,
									LudoGame.virtualWidth*0.05f,
									LudoGame.virtualWidth*0.05f, true, Touchable.disabled,false,Align.top);
							break;
						}
					}
					// Every win screen counts one game. "you" adds to ludoYouScore, "P 1" to "P 3"
					// add to ludoUserScore, and any other name or none adds to ludoCpuScore;
					// saveSettings is called after that.
					LudoGame.ludoTotal++;
					if("you".equalsIgnoreCase(winnerName))
					{
						LudoGame.ludoYouScore++;
					}
					else if("P 1".equalsIgnoreCase(winnerName) || "P 2".equalsIgnoreCase(winnerName) || "P 3".equalsIgnoreCase(winnerName))
					{
						LudoGame.ludoUserScore++;
					}
					else
					{
						LudoGame.ludoCpuScore++;
					}						
					LudoGame.instance.saveSettings();
					final Actor buttonHome = ActorFactory.addTintedImageFromAsset(endGroup,LudoGame.assetDir+"btn.png",Color.WHITE,
																				LudoGame.virtualWidth*0.125f, LudoGame.virtualHeight*0.464f,
																				LudoGame.virtualWidth*0.2f, LudoGame.virtualWidth*0.125f,
																				1, true,Touchable.enabled,assets,"home");
					// The label container is kept as the button's user object, so a tap can pulse
					// the label and the button together.
					buttonHome.setUserObject(ActorFactory.addLabelContainer(endGroup, "Home",LudoGame.fontMedium,Color.WHITE,
									buttonHome.getX()+buttonHome.getWidth()*0.36f,
									buttonHome.getY()+buttonHome.getHeight()*0.57f,
									LudoGame.virtualWidth*0.05f,
									buttonHome.isVisible(), Touchable.disabled,false,Align.center,""));
							
					final Actor  buttonReplay = ActorFactory.addTintedImageFromAsset(endGroup,LudoGame.assetDir+"btn.png",Color.WHITE,
																				LudoGame.virtualWidth*0.675f, LudoGame.virtualHeight*0.464f,
																				LudoGame.virtualWidth*0.2f, LudoGame.virtualWidth*0.125f,
																				1, true,Touchable.enabled,assets,"replay");
					
					buttonReplay.setUserObject(ActorFactory.addLabelContainer(endGroup, "Replay",LudoGame.fontMedium,Color.WHITE,
								buttonReplay.getX()+buttonReplay.getWidth()*0.36f,
								buttonReplay.getY()+buttonReplay.getHeight()*0.57f,
								LudoGame.virtualWidth*0.05f,
								buttonReplay.isVisible(), Touchable.disabled,false,Align.center,""));
	
				
				// Slides in over 0.5 s; only then is the backdrop shown, listener.onReady called
				// if a listener exists, and the touch listener added, so the buttons cannot fire
				// during the slide.
				endGroup.addAction(Actions.sequence(Actions.moveTo(0,0,0.5f,Interpolation.pow2Out),Actions.run(new Runnable() {					
						@Override
						public void run() {
							diceActor.setVisible(true);								
							
							if(LudoGame.instance.listener!=null){
								LudoGame.instance.listener.onReady();
							}
							endGroup.addListener(new InputListener() {								
								@Override
								public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
									if(pointer==0){// first pointer only
										final Actor hitActor=endGroup.hit(x, y, true);// hit visible and touchable only
										// Only named actors respond; the two buttons are named
										// "home" and "replay".
										if(hitActor!=null && hitActor.getName()!=null){
											final Container<?> labelContainer=(Container<?>)hitActor.getUserObject();
											if(labelContainer!=null)
												labelContainer.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f,0.1f),Actions.scaleTo(1f, 1f,0.1f)));
											
											// Each press shrinks to 95% and back in 0.1 s steps
											// before the chosen action runs.
											hitActor.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f,0.1f),Actions.scaleTo(1f, 1f,0.1f),
												Actions.run(new Runnable() {		
												@Override
												public void run() {
													if("home".equalsIgnoreCase(hitActor.getName()))
													{
				        								LudoGame.uiStage.addAction(Actions.sequence(Actions.fadeOut(0.25f),Actions.fadeIn(0.25f)));  
				        				        		// The screen is switched while stage is faded out,
				        				        		// and stage then fades back in over 0.25 s; uiStage
				        				        		// fades at the same time.
				        				        		stage.addAction(Actions.sequence(Actions.fadeOut(0.25f),Actions.run(new Runnable() {
					        								@Override
					        								public void run() {
					        									LudoGame.instance.setScreen(new MenuScreen(stage,assets));
					        								}
					        								}),Actions.fadeIn(0.25f)));
													}
													else if("replay".equalsIgnoreCase(hitActor.getName()))
													{
				        								LudoGame.uiStage.addAction(Actions.sequence(Actions.fadeOut(0.25f),Actions.fadeIn(0.25f)));  
				        				        		stage.addAction(Actions.sequence(Actions.fadeOut(0.25f),Actions.run(new Runnable() {
					        								@Override
					        								public void run() {
					        									// Replay builds a fresh LudoScreen on the same stage
					        									// and assets, and its constructor makes it current.
					        									LudoGame.instance.setScreen(new LudoScreen(stage,assets));
					        								}
					        								}),Actions.fadeIn(0.25f)));
													}
												}										
											})));
										}
									}
									// Returning false leaves the event unhandled, so this listener
									// gets no later events for the same touch.
									return false;
								}
							});
							
						}							
				})));				
	}
}

public void rollDice() {
	
	// The big die is hidden and the animation restarted, so frames show during the 0.6 s wait
	// before the value is chosen.
	diceImage.setVisible(false);
	diceAnimation.reset();
	if(!LudoGame.soundOn)				
		LudoGame.diceSound.play();
	
	boardGroup.addAction(Actions.sequence(Actions.delay(0.6f),Actions.run(new Runnable() {						
		@Override
		public void run() {
			// Plain roll from 1 to 6 with equal odds, before the adjustments below.
			PathTable.rolledValue=LudoGame.random.nextInt(6)+1;
			
			   // no third 6 in a row
			   if(PathTable.rolledValue == 6){
				   // lastRolls[0] and lastRolls[1] hold this player's two previous rolls, oldest first,
				   // shifted further down, so a 6 after 6, 6 is rerolled over 1..5.
				   int []lastRolls=players[LudoGame.currentPlayer].lastRolls;
		        	if(lastRolls[0]==6 && lastRolls[1]==6)
		        	{
		        		System.out.println(" 666 found  so changing it ");
		        		PathTable.rolledValue=LudoGame.random.nextInt(5)+1;
		        	}
		        }
			// An active CPU that rolls a 6 rolls once more over 1..6, so a 6 stands with odds of
			// at most 1/6 × 1/6 = 1/36 per roll; a human keeps every 6 that the rule above lets
			// through.
			if(players[LudoGame.currentPlayer].active && !isUserTurn(LudoGame.currentPlayer) && PathTable.rolledValue == 6)
			{
				PathTable.rolledValue =LudoGame.random.nextInt(6)+1;
			}
			ParentToken parent=players[LudoGame.currentPlayer];
			// an inactive player whose previous roll was 2..5 gets a 1 or a 6 instead of another 2..5
			if(!parent.active)
			{
				// lastRolls[1] is still the roll before this one here. Example: previous roll 4 and new
				// roll 3 becomes 1 or 6 with even odds.
				int lastNumber=parent.lastRolls[1];
				if(lastNumber>1 && lastNumber<6)
				{
					int curDiceNumber=PathTable.rolledValue;
					if(curDiceNumber >1 && curDiceNumber<6)
				  	  {
							PathTable.rolledValue=LudoGame.random.nextInt(2)==0?1:6 ;//randomly 1 or 6
						System.out.println("third time parent not active so activating parent by "+PathTable.rolledValue);
				 	 }
				}
			}
			System.out.println("dice value "+PathTable.rolledValue);
			
			// The face is swapped only when that texture is loaded in the AssetManager; otherwise
			// the previous face stays.
			if(assets.isLoaded(LudoGame.assetDir+PathTable.rolledValue+".png"))
			{			
				diceImage.setDrawable(new SpriteDrawable(new Sprite(ActorFactory.loadGlobalTexture(LudoGame.assetDir+PathTable.rolledValue+".png"))));
			}
			diceImage.setVisible(true);
			
			// The history is shifted only after the checks above have read it: lastRolls[0] keeps the
			// older roll, lastRolls[1] the one just made.
			int []lastRolls=players[LudoGame.currentPlayer].lastRolls;
			lastRolls[0]=lastRolls[1];
			lastRolls[1]=PathTable.rolledValue;
			
			// Each roll is queued before the small dice are refreshed, so that refreshDiceImages
			// sees it.
			rolledValues.add(PathTable.rolledValue);
			refreshDiceImages();
			
			// A 6 keeps the turn: a human gets the board back to roll again and a CPU rolls again
			// after 0.35 s, but only if canPlayerMove finds a use for the 6; otherwise all pending
			// rolls are dropped and the turn passes. Any other roll ends rolling, and after 0.1 s
			// onDiceLanded starts playing the queue.
			if(PathTable.rolledValue==6)
			{
				
				if(isUserTurn(LudoGame.currentPlayer))
				{
					if(canPlayerMove(players[LudoGame.currentPlayer]))
						boardGroup.setTouchable(Touchable.enabled);	
					else
					{
						System.out.println("user turn  no profit of 6 so changing turn ");
						rolledValues.clear();
						nextTurn(true);// change turn, no profit of 6
					}
				}
				else
				{
					if(canPlayerMove(players[LudoGame.currentPlayer]))
					{
						boardGroup.addAction(Actions.sequence(Actions.delay(0.35f),Actions.run(new Runnable() {						
							@Override
							public void run() {
								rollDice();
							}											
						})));
					}
					else
					{
						System.out.println("system turn  no profit of 6 so changing turn ");
						rolledValues.clear();
						nextTurn(true);// change turn, no profit of 6
					}
				}
				System.out.println(" 6 found so waiting for touch again ");
			}
			else
				boardGroup.addAction(Actions.sequence(Actions.delay(0.10f),Actions.run(new Runnable() {						
					@Override
					public void run() {
						onDiceLanded();
					}										
				})));
		}				
	})));
}
	
	public void showExitDialog(){
		
		// Opens only when no dialog is open, so a second Back or Escape meanwhile does nothing.
		if(exitGroup == null)
		{		
			exitGroup=new Group();
			stage.addActor(exitGroup);			
			// Starts one zoomed screen width to the right and slides in over 0.5 s.
			exitGroup.setPosition(LudoGame.virtualWidth*LudoGame.zoom,0);
			
			inputLocked=true;
			// The touch flags are saved before disabling, so that Close and No can put them back.
			boardTouchable=boardGroup.getTouchable();
			pieceTouchable=pieceGroup.getTouchable();
			boardGroup.setTouchable(Touchable.disabled);
			pieceGroup.setTouchable(Touchable.disabled);	
			// Once shown, this touchable, nameless backdrop catches taps across the whole screen;
			// the handler ignores actors without a name, so those taps do nothing.
			final Image exitActor=ActorFactory.addNamedImageFromAsset(exitGroup,LudoGame.assetDir+"dark.png",
					-LudoGame.virtualWidth*LudoGame.zoom, -LudoGame.virtualHeight*LudoGame.zoom,2*LudoGame.virtualWidth*LudoGame.zoom, 2*LudoGame.virtualHeight*LudoGame.zoom,
				   1,false,Touchable.enabled,assets,null);
			
			ActorFactory.addNamedImageFromAsset(exitGroup,
					LudoGame.assetDir+"ludobg.jpg",0.06f*LudoGame.virtualWidth, 0.42f*LudoGame.virtualHeight, 0.88f*LudoGame.virtualWidth, LudoGame.virtualWidth*0.5f,1,true,
					Touchable.disabled,assets,null);

			ActorFactory.addSquareLabel(exitGroup, "Lose Current Progress ?",LudoGame.fontMedium,Color.WHITE,
					LudoGame.virtualWidth*0.465f, LudoGame.virtualHeight*0.66f, LudoGame.virtualWidth*0.05f, Align.center, true,Touchable.disabled);				
			
			final Actor buttonExit = ActorFactory.addTintedImageFromAsset(exitGroup,LudoGame.assetDir+"btn.png",Color.WHITE,
					0.8f*LudoGame.virtualWidth, 0.69f*LudoGame.virtualHeight, 0.175f*LudoGame.virtualWidth, LudoGame.virtualWidth*0.10f,
					1,true,Touchable.enabled,assets,"exit");
			buttonExit.setUserObject(ActorFactory.addLabelContainer(exitGroup, "Close",LudoGame.fontSmall,Color.WHITE,
					buttonExit.getX()+buttonExit.getWidth()*0.36f,
					buttonExit.getY()+buttonExit.getHeight()*0.55f,
					LudoGame.virtualWidth*0.05f,
					buttonExit.isVisible(), Touchable.disabled,false,Align.center,""));
			
			
			// The Sound button's name records the state: "soff" while soundOn is true, drawn dark
			// grey, and "son" otherwise, drawn white.
			final Actor buttonSound = ActorFactory.addTintedImageFromAsset(exitGroup,LudoGame.assetDir+"btn.png",Color.WHITE,
					0.2f*LudoGame.virtualWidth, 0.45f*LudoGame.virtualHeight, 0.2f*LudoGame.virtualWidth, LudoGame.virtualWidth*0.10f,
					1,true,Touchable.enabled,assets,LudoGame.soundOn?"soff":"son");
			buttonSound.setUserObject(ActorFactory.addLabelContainer(exitGroup, "Sound",LudoGame.fontMedium,Color.WHITE,
					buttonSound.getX()+buttonSound.getWidth()*0.36f,
					buttonSound.getY()+buttonSound.getHeight()*0.58f,
					LudoGame.virtualWidth*0.05f,
					buttonSound.isVisible(), Touchable.disabled,false,Align.center,""));
			
			if(LudoGame.soundOn){
				buttonSound.setColor(Color.DARK_GRAY);
				((Label)((Container<?>) buttonSound.getUserObject()).getActor()).setColor(Color.DARK_GRAY);
			}
	
			final Actor buttonBack = ActorFactory.addTintedImageFromAsset(exitGroup,LudoGame.assetDir+"btn.png",Color.WHITE,
					0.6f*LudoGame.virtualWidth, 0.55f*LudoGame.virtualHeight,0.2f*LudoGame.virtualWidth, LudoGame.virtualWidth*0.10f,
					1,true,Touchable.enabled,assets,"back");
			buttonBack.setUserObject(ActorFactory.addLabelContainer(exitGroup, "No",LudoGame.fontMedium,Color.WHITE,
					buttonBack.getX()+buttonBack.getWidth()*0.36f,
					buttonBack.getY()+buttonBack.getHeight()*0.58f,
					LudoGame.virtualWidth*0.05f,
					buttonBack.isVisible(), Touchable.disabled,false, Align.center,""));
	
				
			final Actor buttonHome = ActorFactory.addTintedImageFromAsset(exitGroup,LudoGame.assetDir+"btn.png", Color.WHITE,
					0.2f*LudoGame.virtualWidth, 0.55f*LudoGame.virtualHeight, 0.2f*LudoGame.virtualWidth, LudoGame.virtualWidth*0.10f,
					1,true,Touchable.enabled,assets,"home");
			buttonHome.setUserObject(ActorFactory.addLabelContainer(exitGroup, "Yes", LudoGame.fontMedium, Color.WHITE,
					buttonHome.getX()+buttonHome.getWidth()*0.36f,
					buttonHome.getY()+buttonHome.getHeight()*0.58f,
					LudoGame.virtualWidth*0.05f,
					buttonHome.isVisible(), Touchable.disabled,false,Align.center,""));
			
			// Finish appears only when finishedCount is above zero.
			if(finishedCount>0)
			{
				final Actor buttonFinish = ActorFactory.addTintedImageFromAsset(exitGroup,LudoGame.assetDir+"btn.png", Color.WHITE,
						0.6f*LudoGame.virtualWidth, 0.45f*LudoGame.virtualHeight, 0.2f*LudoGame.virtualWidth, LudoGame.virtualWidth*0.10f,
						1,true,Touchable.enabled,assets,"finish");
				buttonFinish.setUserObject(ActorFactory.addLabelContainer(exitGroup, "Finish",LudoGame.fontMedium, Color.WHITE,
						buttonFinish.getX()+buttonFinish.getWidth()*0.36f,
						buttonFinish.getY()+buttonFinish.getHeight()*0.58f,
						LudoGame.virtualWidth*0.05f,
						buttonFinish.isVisible(), Touchable.disabled,false,Align.center,""));
				
			}
			exitGroup.addAction(Actions.sequence(Actions.moveTo(0,0,0.5f,Interpolation.pow2Out),Actions.run(new Runnable() {					
				@Override
				public void run() {
					
					// The backdrop and the touch listener start only after the slide-in, so
					// buttons cannot be hit while moving.
					exitActor.setVisible(true);
						exitGroup.addListener(new InputListener() {								
							@Override
							public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
								
								if(pointer==0){// first pointer only
									final Actor hitActor=exitGroup.hit(x, y, true);// hit visible and touchable only
									if(hitActor!=null && hitActor.getName()!=null){
										final Container<?> labelContainer=(Container<?>)hitActor.getUserObject();
										if(labelContainer!=null)
											labelContainer.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f,0.1f),Actions.scaleTo(1f, 1f,0.1f)));
										
										hitActor.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f,0.1f),Actions.scaleTo(1f, 1f,0.1f),
											Actions.run(new Runnable() {		
											@Override
											public void run() {
												if("home".equalsIgnoreCase(hitActor.getName())){
			        								LudoGame.uiStage.addAction(Actions.sequence(Actions.fadeOut(0.25f),Actions.fadeIn(0.25f)));  
			        				        		stage.addAction(Actions.sequence(Actions.fadeOut(0.25f),Actions.run(new Runnable() {
				        								@Override
				        								public void run() {
				        									LudoGame.instance.setScreen(new MenuScreen(stage,assets));
				        								}
				        								}),Actions.fadeIn(0.25f)));
												}
												else if("soff".equalsIgnoreCase(hitActor.getName())){
													// Tapping Sound flips the name, the flag and the
													// colours together, so the next tap undoes it. The
													// dialog stays open while inputLocked is cleared;
													// keyDown then calls showExitDialog, which returns
													// because exitGroup is still set.
													hitActor.setName("son");
													LudoGame.soundOn=false;
													hitActor.setColor(Color.WHITE);
													((Label) labelContainer.getActor()).setColor(Color.WHITE);
													inputLocked=false;
												}
												else if("son".equalsIgnoreCase(hitActor.getName())){
													hitActor.setName("soff");
													LudoGame.soundOn=true;
													hitActor.setColor(Color.DARK_GRAY);
													((Label) labelContainer.getActor()).setColor(Color.DARK_GRAY);
													inputLocked=false;
												}
												else if("rate".equalsIgnoreCase(hitActor.getName())){
													Gdx.net.openURI(LudoGame.instance.listener.getName());
													boardGroup.setTouchable(Touchable.enabled);
													inputLocked=false;
												}
												else if("exit".equalsIgnoreCase(hitActor.getName())){
													
													// Close, No and Finish all slide the dialog out and
													// null exitGroup so it can open again. Close and No
													// give board and pieces back the touch they had, and
													// Finish goes to the win screen.
													exitActor.setVisible(false);
													exitGroup.addAction(Actions.sequence(Actions.moveTo(LudoGame.virtualWidth*LudoGame.zoom,0,0.5f,Interpolation.pow2Out),Actions.run(new Runnable() {					
														@Override
														public void run() {
															if(exitGroup!=null){
																exitGroup.clear();
																exitGroup.remove();
																exitGroup = null;
															}
															inputLocked=false;
															// A turn that went on under the dialog keeps the touch it set.
															if(boardGroup.getTouchable()==Touchable.disabled)
																boardGroup.setTouchable(boardTouchable);
															if(pieceGroup.getTouchable()==Touchable.disabled)
																pieceGroup.setTouchable(pieceTouchable);
															// Re-enables the Back button, which its own tap
															// disabled.
															overlayGroup.setTouchable(Touchable.childrenOnly);
														}
													})));
												}
												else if("back".equalsIgnoreCase(hitActor.getName())){
													
													exitActor.setVisible(false);
													exitGroup.addAction(Actions.sequence(Actions.moveTo(LudoGame.virtualWidth*LudoGame.zoom,0,0.5f,Interpolation.pow2Out),Actions.run(new Runnable() {					
														@Override
														public void run() {
															if(exitGroup!=null){
																exitGroup.clear();
																exitGroup.remove();
																exitGroup = null;
															}
															inputLocked=false;
															// A turn that went on under the dialog keeps the touch it set.
															if(boardGroup.getTouchable()==Touchable.disabled)
																boardGroup.setTouchable(boardTouchable);
															if(pieceGroup.getTouchable()==Touchable.disabled)
																pieceGroup.setTouchable(pieceTouchable);
															overlayGroup.setTouchable(Touchable.childrenOnly);
														}
													})));
												}
												
												else if("finish".equalsIgnoreCase(hitActor.getName())){
													
													exitActor.setVisible(false);
													exitGroup.addAction(Actions.sequence(Actions.moveTo(LudoGame.virtualWidth*LudoGame.zoom,0,0.5f,Interpolation.pow2Out),Actions.run(new Runnable() {					
														@Override
														public void run() {
															if(exitGroup!=null){
																exitGroup.clear();
																exitGroup.remove();
																exitGroup = null;
															}
															inputLocked=false;
															// After the dialog has left, the win screen is built
															// from the players' current ranks.
															showWinScreen();
														}
													})));
												}
												
											}										
										})));
									}
								}
								return false;
							}
						});
					
				}							
			})));
			
		}
}

	@Override
	public void resume() {
		paused = false;
	}
	@Override
	public void pause() {
		paused = true;
	}
	
	
	@Override
	public void show() {
		
		if(LudoGame.instance.listener!=null)
			LudoGame.instance.listener.setAudioEnabled(false,true);
		
		// finishedCount starts at zero for each new game.
		resetFinishedCount();
		
		ActorFactory.addNamedImageFromAsset(backgroundGroup,LudoGame.assetDir+"ludobg.jpg",0,0, LudoGame.virtualWidth, LudoGame.virtualHeight, 1,
				true, Touchable.disabled,assets,null);
	
		// The arrow regions are loaded here, before setupGame creates the arrow images from them.
		arrowRegion=ActorFactory.loadTextureRegion(LudoGame.assetDir+"arrow.png",assets);
		flippedArrowRegion=ActorFactory.loadTextureRegionWrapped(LudoGame.assetDir+"arrow.png",assets,false,true);
		
		rotateRegion=ActorFactory.loadTextureRegion(LudoGame.assetDir+"rotate.png",assets);
		
		diceFrames = new TextureRegion[6];
		for (byte i = 0; i < diceFrames.length; i++) {
			Texture texture=ActorFactory.loadGlobalTexture(LudoGame.assetDir+"dice"+i+".png");
			diceFrames[i]=new TextureRegion(texture);
		}
		
		// Back button at the top centre, inside overlayGroup.
		final Actor buttonBack = ActorFactory.addTintedImageFromAsset(overlayGroup,LudoGame.assetDir+"btn.png",Color.WHITE,
				0.42f*LudoGame.virtualWidth, 0.94f*LudoGame.virtualHeight, 0.16f*LudoGame.virtualWidth, LudoGame.virtualWidth*0.08f,
				1,true, Touchable.enabled,assets,"back");
		buttonBack.setUserObject(ActorFactory.addLabelContainer(overlayGroup, "Back",LudoGame.fontSmall,Color.WHITE,
				buttonBack.getX()+buttonBack.getWidth()*0.34f,
				buttonBack.getY()+buttonBack.getHeight()*0.54f,
				LudoGame.virtualWidth*0.05f,
				buttonBack.isVisible(), Touchable.disabled,false,Align.center,""));
		
		overlayGroup.addListener(new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if(pointer==0){// first pointer only
					final Actor hitActor=overlayGroup.hit(x, y, true);// hit visible and touchable only
					if(hitActor!=null && hitActor.getName()!=null){
						// The Back button group is disabled at the first named hit, so repeated
						// taps cannot queue more presses; Close and No in the exit dialog restore
						// it.
						overlayGroup.setTouchable(Touchable.disabled);
						if(!LudoGame.soundOn) 
		        			LudoGame.tapSound.play();
						final Container<?> labelContainer=(Container<?>)hitActor.getUserObject();
						if(labelContainer!=null)
							labelContainer.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f,0.1f),Actions.scaleTo(1f, 1f,0.1f)));
						
						hitActor.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f,0.1f),Actions.scaleTo(1f, 1f,0.1f),
								Actions.run(new Runnable() {		
								@Override
								public void run() {
									if("back".equalsIgnoreCase(hitActor.getName())){
										showExitDialog();
									}
									
								}										
							})));
						
					}
				}
				return false;
			}
		});
		
	boardGroup.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x,float y, int pointer, int button) {
				if(pointer==0){
					final Actor actor=boardGroup.hit(x, y, true);
					System.out.println(" touch on dice "+actor);
					if(actor!=null && actor.getName()!=null && "dice".equals(actor.getName())){
						
						// The board is disabled before rolling, so a second tap cannot start a
						// second roll; rollDice or nextTurn enables it again when a human must
						// tap.
						boardGroup.setTouchable(Touchable.disabled);
						rollDice();
					}
				}
				return false;
			}
		});
		
	
		// Runs after the textures and listeners above, and it starts the first turn.
		setupGame();
		
		// This screen gets key events first, then the stage gets the touches.
		Gdx.input.setInputProcessor(new InputMultiplexer(this, stage));
		// Back is caught so that it reaches keyDown instead of triggering the system's default
		// action.
		Gdx.input.setCatchKey(Input.Keys.BACK, true);// back key
	}

	@Override
	public void hide() {
		// Leaving the screen resets the count and the lock, then removes every group, including
		// the background on uiStage.
		resetFinishedCount();
		inputLocked=false;
		dispose();
	}

	@Override
	public void resize(int width, int height) {
		// After the viewport update the camera is put at the fixed point (360, 640) and updated so
		// that the new position takes effect.
		stage.getViewport().update( width, height);
		stage.getCamera().position.x=360.0f;
		stage.getCamera().position.y=640.0f;
		stage.getCamera().update();
	}

	@Override
	public void dispose() {
		
		if(boardGroup!=null){
			boardGroup.clear();
			boardGroup.remove();
		}
		if(pieceGroup!=null){
			pieceGroup.clear();
			pieceGroup.remove();
		}
		
		if(endGroup!=null){
			endGroup.clear();
			endGroup.remove();
		}
		
		if(exitGroup!=null){
			exitGroup.clear();
			exitGroup.remove();
		}
		
		if(backgroundGroup!=null){
			backgroundGroup.clear();
			backgroundGroup.remove();
		}
		
		if(overlayGroup!=null){
			overlayGroup.clear();
			overlayGroup.remove();
		}
	}

	@Override
	public void render(float delta) {
		// Clears to black. Actions and asset loading run only when not paused, but both stages
		// always draw, uiStage first so that the background lies underneath.
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if(!paused)
		{
			LudoGame.uiStage.act();
			stage.act();
			assets.update();
		}
		LudoGame.uiStage.draw();
		stage.draw();
	}
	
	@Override
	public boolean keyDown(int keycode) {
	    // back or escape key
	    if ((keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE)&& !inputLocked){
	    	   showExitDialog();
	    }
	    // Returning false lets the multiplexer pass the key on to the stage.
	    return false;
	}

	/**
	 * Plays the oldest pending roll. An empty list only passes the turn. A 1 or 6 activates the
	 * player. For a human, movable pieces are enabled and pulse, and a single candidate moves by
	 * itself. A CPU prefers a cut, then a piece at home on 1 or 6, then a piece
	 * PathTable.landsOnSafeCell accepts, else the most advanced one.
	 */
	public void onDiceLanded(){
		
		if(rolledValues.size()>0){
			System.out.println(" dice work finished ready to runningcrnt");
		}
		else{
			System.out.println(" may be after sometiem iit is error so ");
			current.rolledValues.clear();
			current.scoreLabel.getActor().setText("");
			nextTurn(true);
			return;
		}
		// Box pulses are stopped and both arrows hidden while the roll is played.
		for (byte i = 0; i < playerImages.length; i++) {
			playerImages[i].clearActions();
			playerImages[i].setScale(1);
		}
		bottomArrow.setVisible(false);
		topArrow.setVisible(false);
		// Refreshing first lays out a small die for each pending roll, so index 0 matches the roll
		// taken next.
		refreshDiceImages();
		
		// Takes the oldest roll; indexOf finds the first equal value, which is index 0 itself.
		// Example: [6, 6, 3] plays a 6 and leaves [6, 3].
		int value=rolledValues.get(0);
		LudoGame.diceValue=value;
		
		rolledValues.remove(rolledValues.indexOf(value));
		
		// The small die of that roll moves to pendingDiceImage, so it stays visible until nextTurn
		// removes it.
		if(diceImages.size()>0)
		{
			pendingDiceImage=diceImages.get(0);
			diceImages.remove(pendingDiceImage);
		}
		// The candidate list is rebuilt, and all pieces are locked before the choice.
		eligiblePieces.clear();
		 
		disablePieces();
		if(isUserTurn(LudoGame.currentPlayer))
		{
			if (LudoGame.diceValue==1 || LudoGame.diceValue==6)
			{
				System.out.println("if user  dice value is special 1 6 "+LudoGame.diceValue);
				
				// a 1 or a 6 activates the player
				ParentToken parent=players[LudoGame.currentPlayer];
				if(!parent.active){
				    parent.active=true;
				}
				
				// Any piece at home may come out on a 1 or 6; a piece on the board qualifies only
				// if pathIndex + diceValue stays below LudoGame.boardSize.
				boolean canMove=false;
				for(int i=0;i<parent.children.length;i++)
				{
					ChildToken child=parent.children[i];
					if(!child.onBoard)// some one at home
					{
						child.setTouchable(Touchable.enabled);				
						eligiblePieces.add(parent.children[i]);
						canMove=true;											
					}
					else if(child.onBoard && child.pathIndex+LudoGame.diceValue < LudoGame.boardSize){
						parent.children[i].setTouchable(Touchable.enabled);		
						eligiblePieces.add(parent.children[i]);
						canMove=true;
					}
				}
				if(canMove){
					// Each candidate pulses by 10% every 0.15 s and shows its marker.
					for(byte k=0;k<current.eligiblePieces.size() ;k++){
						current.eligiblePieces.get(k).addAction(Actions.forever(Actions.sequence(Actions.scaleBy(0.1f, 0.1f,0.15f),Actions.scaleBy(-0.1f, -0.1f,0.15f))));
						current.eligiblePieces.get(k).showMarker();
					}
					// A single candidate moves at once through MoveHelper.movePiece with the
					// pieces locked; pulses and markers were already added.
					if(eligiblePieces.size()==1)
					{
						System.out.println(" only one child is eligible so working auto mode <<< --- >>> ");
						pieceGroup.setTouchable(Touchable.disabled);
						disablePieces();
						MoveHelper.movePiece(eligiblePieces.get(0), LudoGame.diceValue);
						return;
					}
					// With several candidates the pieces are unlocked for the player to pick one.
					pieceGroup.setTouchable(Touchable.enabled);
					
				}
				else
				{					
					System.out.println(" user no one at home and none is eligible so changing turn");
					current.rolledValues.clear();
					current.scoreLabel.getActor().setText("");
					nextTurn(true);
					return;
				}
				
			}
			else
			{
				// A 2 to 5 is no use to an inactive player: pending rolls are cleared and the turn
				// passes.
				if(!players[LudoGame.currentPlayer].active){					
					System.out.println(" user parent is not active so changing turn ");
					current.rolledValues.clear();
					current.scoreLabel.getActor().setText("");
					nextTurn(true);
					return;
				}
				System.out.println(" parent is active so giving touch to eligible child ");
				boolean canMove=false;
				for(int i=0;i<players[LudoGame.currentPlayer].children.length;i++)
				{
					ChildToken child=players[LudoGame.currentPlayer].children[i];
					
					// Only on-board pieces with room qualify for a 2 to 5; pieces at home stay
					// where they are.
					if(child.onBoard && child.pathIndex+LudoGame.diceValue<LudoGame.boardSize){
						players[LudoGame.currentPlayer].children[i].setTouchable(Touchable.enabled);				
						eligiblePieces.add(players[LudoGame.currentPlayer].children[i]);
						canMove=true;
					}					
				}
				
				if(canMove)
				{					
					for(byte k=0;k<current.eligiblePieces.size() ;k++)
					{
						current.eligiblePieces.get(k).addAction(Actions.forever(Actions.sequence(Actions.scaleBy(0.1f, 0.1f,0.15f),Actions.scaleBy(-0.1f, -0.1f,0.15f))));
						current.eligiblePieces.get(k).showMarker();
					}
					if(eligiblePieces.size()==1 ){
						System.out.println(" only one child is eligible so working auto mode --- ");
						pieceGroup.setTouchable(Touchable.disabled);
						disablePieces();
						MoveHelper.movePiece(eligiblePieces.get(0), LudoGame.diceValue);
						return;
					}
					pieceGroup.setTouchable(Touchable.enabled);
					
				}
				else// no child at home and no child can reach a valid cell, so change turn
				{
					System.out.println(" no user at home and no valid runningcrnt so change turn 2copy");
					current.rolledValues.clear();
					current.scoreLabel.getActor().setText("");
					nextTurn(true);
					return;
				}
			}
		}
		else
		{
			if(LudoGame.diceValue==1 || LudoGame.diceValue==6){
				
				System.out.println("Cpu  dice value is special 1 6 "+LudoGame.diceValue);
				ParentToken parent=players[LudoGame.currentPlayer];
				
				if(!parent.active)
				{
					parent.active=true;
				}		
				// first look for a move that cuts an opponent
				boolean moved=false;
			    // The cut search runs only when LudoGame.initialized is true, and it moves the
			    // first piece in children order whose landing cell MoveHelper.canCapture accepts.
			    if(LudoGame.initialized)
				{				
					 for(int i=0;i<players[LudoGame.currentPlayer].children.length;i++)
						{	
						 ChildToken child=players[LudoGame.currentPlayer].children[i];
							// This search has no on-board check, so pieces at home are tested for
							// a cut too.
							if(! child.finished){
								if(child.pathIndex+LudoGame.diceValue<LudoGame.boardSize)
								{
									Cell cell=players[LudoGame.currentPlayer].path.get(
    										players[LudoGame.currentPlayer].children[i].pathIndex+LudoGame.diceValue);
									moved = MoveHelper.canCapture(players[LudoGame.currentPlayer].children[i],cell.row,cell.column,players);
									if(moved){
										System.out.println("cpu  cut found at system turn "+players[LudoGame.currentPlayer].children[i]);
										eligiblePieces.add(players[LudoGame.currentPlayer].children[i]);
										MoveHelper.movePiece(players[LudoGame.currentPlayer].children[i],LudoGame.diceValue);
										break;
									}
								}
								
							}
						}
				 }
				 // Without a cut, the first piece at home in children order comes out.
				 if(!moved ){
					// otherwise bring a piece out of home
					boolean moved1=false;
					 for(int i=0;i<players[LudoGame.currentPlayer].children.length;i++){						 
						 ChildToken child=  players[LudoGame.currentPlayer].children[i];
						 if(!child.onBoard){// child at home
							 eligiblePieces.add(child);							 
							 System.out.println("cpu  no cut found someone at home so enabling it "+players[LudoGame.currentPlayer].children[i]);
							 MoveHelper.movePiece(players[LudoGame.currentPlayer].children[i],LudoGame.diceValue);
							 moved1=true;
							 break;
					 	}
					 }
					if(!moved1)
					{
						boolean canMove=false;
						System.out.println(" Cpu no cut  no one at home checking anyone to runningcrnt ");
						for(int i=0;i<players[LudoGame.currentPlayer].children.length;i++)
						{
							ChildToken child=players[LudoGame.currentPlayer].children[i];
							
							if(child.onBoard && child.pathIndex+LudoGame.diceValue<LudoGame.boardSize){
								eligiblePieces.add(players[LudoGame.currentPlayer].children[i]);
								canMove=true;
							}
						}
						if(canMove)
						{
							System.out.println("cpu  eligible child "+eligiblePieces);						
							// prefer a piece that lands on a safe cell, else the most advanced one
							ChildToken movable=eligiblePieces.get(0);
							for(byte i=0;i<eligiblePieces.size() ;i++){
								if(PathTable.landsOnSafeCell(eligiblePieces.get(i),LudoGame.diceValue)){
									movable=eligiblePieces.get(i);
									System.out.println(" cpu found safe path for "+movable);
									break;
								}
								else if(eligiblePieces.get(i).pathIndex>movable.pathIndex)
									movable=eligiblePieces.get(i);
							}
							System.out.println(" cpu ready to move with "+movable);
							MoveHelper.movePiece(movable, LudoGame.diceValue);
							
						}
						else
						{
							System.out.println("Cpu  no child found for valid runningcrnt 1");
							 
							current.rolledValues.clear();
							current.scoreLabel.getActor().setText("");
							nextTurn(true);
						}
					}									
				}
			 }
			else
			{
				// An inactive CPU that rolls 2 to 5 passes the turn.
				if(!players[LudoGame.currentPlayer].active)
				{
					System.out.println(" Cpu parent is not active so changing turn ");
					current.scoreLabel.getActor().setText("");
					nextTurn(true);
					return;
				}
				System.out.println("Cpu  parent is active so giving touch to eligible child ");
				// first look for a move that cuts an opponent
				boolean moved=false;
				if(LudoGame.initialized){
				
				 for(int i=0;i<players[LudoGame.currentPlayer].children.length;i++)
				 {
						ChildToken child=players[LudoGame.currentPlayer].children[i];
						// Here the cut search is limited to pieces that are on the board and not
						// finished.
						if(child.onBoard && !child.finished)
						{
							if(child.pathIndex+LudoGame.diceValue<LudoGame.boardSize){
								Cell cell=players[LudoGame.currentPlayer].path.get(
										players[LudoGame.currentPlayer].children[i].pathIndex+LudoGame.diceValue);
								
								moved = MoveHelper.canCapture(players[LudoGame.currentPlayer].children[i],cell.row,cell.column,players);
								if(moved)
								{
									eligiblePieces.add(players[LudoGame.currentPlayer].children[i]);
									MoveHelper.movePiece(players[LudoGame.currentPlayer].children[i],LudoGame.diceValue);
									break;
								}
							}
							
						}
				 }
				}
			
				if(!moved )
				{
					boolean canMove=false;
					for(int i=0;i<players[LudoGame.currentPlayer].children.length;i++)
					{
						ChildToken child=players[LudoGame.currentPlayer].children[i];
						
						if(child.onBoard && child.pathIndex+LudoGame.diceValue<LudoGame.boardSize){
							eligiblePieces.add(players[LudoGame.currentPlayer].children[i]);
							canMove=true;
						}
					}
					// Same choice as after a 1 or 6: the first safe landing, else the most
					// advanced piece.
					if(canMove){
						System.out.println("cpu part  eligible child "+eligiblePieces);
						// prefer a piece that lands on a safe cell, else the most advanced one
						ChildToken movable=eligiblePieces.get(0);
						for(byte i=0;i<eligiblePieces.size() ;i++){
							if(PathTable.landsOnSafeCell(eligiblePieces.get(i),LudoGame.diceValue)){
								movable=eligiblePieces.get(i);
								System.out.println(" cpu found safe path for "+movable);
								break;
							}
							else if(eligiblePieces.get(i).pathIndex>movable.pathIndex)
								movable=eligiblePieces.get(i);
						}
						System.out.println(" cpu ready to move with "+movable);
						MoveHelper.movePiece(movable, LudoGame.diceValue);
					}
					else// no child can reach a valid cell
					{
						System.out.println("Cpu  no child found for valid runningcrnt ---- changing turn ");
						 
						current.rolledValues.clear();
						current.scoreLabel.getActor().setText("");
						nextTurn(true);
					}
				}
			}				
		 }
		
	}

}
