package com.dortevan.android.core.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class provides a convenience object when dealing with trees.<p/>
 * Some basic rules are:
 * <p/>
 * <ul>
 * <li>A tree may have multiple nodes without a parent, thus multiple rooted hierarchies.</li>
 * <li>Nodes are unique, the underlying set guarantees this.</li>
 * <li>Null nodes are never added to the tree.</li>
 * <li>A root of the tree is nothing more than a node which has no parent. It may have children however.</li>
 * <li>There is no absolute root of the tree. The root is the same as any other element, it just has no parent.</li>
 * <li>A leaf is the opposite of a root, it is a node which has no children.</li>
 * <li>The depth of a given node is defined as its distance from a root node. Root nodes have a depth of zero,
 * the depth of a child element is the parents depth + 1.</li>
 * </ul>
 */
public class Tree<N>
{
    /**
     * Maps each child to its parent. Roots never appear as keys, and each node has at most one
     * parent.
     */
    private final Map<N, N> mNodeParentMapping = new LinkedHashMap<>();

    /**
     * Insertion order is kept, so the root, leaf and child lists come back in the order the nodes
     * were first added.
     */
    private final LinkedHashSet<N> mNodeList = new LinkedHashSet<>();

    public static final int NOT_IN_TREE = -1;

	/**
     * Adds new node to the tree. If the parent is null it is a new root in the tree. If the parent is not
     * yet part of the tree it is added as well.
     *
     * @param newNode - the child of the tree
     * @param parent  - the parent of the new node in the tree
     */
    public void addNodeToParent (N newNode, N parent)
    {
        if (null != newNode)
        {
            // Adding a node that is already present is a no-op for the set. With a null parent,
            // any existing parent link is left in place, so the node does not become a root.
            mNodeList.add(newNode);

            if (null != parent && !mNodeList.contains(parent))
            {
                mNodeList.add(parent);
            }

            if (mNodeList.contains(newNode))
            {
                if (null != parent)
                {
                    // put replaces an earlier parent, which moves the node together with its
                    // subtree. Nothing here rejects a cycle, and getPathToRoot and remove loop on
                    // one, so callers must keep the links acyclic.
                    mNodeParentMapping.put(newNode, parent);
                }
            }
        }
    }

    /**
     * Removes the given node and its children from the tree
     *
     * @param node The node to remove
     */
    public void remove (N node)
    {
        if (mNodeList.contains(node))
        {
            // Descendants are removed depth first. getImmediateChildren returns a new list, so the
            // recursive removals do not disturb this loop.
            for (N child : getImmediateChildren(node))
            {
                remove(child);
            }

            // This drops the node's own link to its parent. Its children's links were already
            // removed by the recursion.
            mNodeParentMapping.remove(node);
            mNodeList.remove(node);
        }
    }

    /**
     * @return if this tree is empty or not.
     */
    public boolean isEmpty ()
    {
        return mNodeList.isEmpty();
    }

    /**
     * @return this is a root node in the tree
     */
    public boolean isRootNode (N node)
    {
        boolean returnValue = (null != node && contains(node));

        if (returnValue)
        {
            N parent = getParent(node);

            if (null == parent)
            {
                returnValue = true;
            }
            else
            {
                returnValue = false;
            }
        }

        return returnValue;
    }

    /**
     * @return all root nodes in the tree
     */
    public List<N> getRootNodes ()
    {
        // The roots are all nodes minus those that have a parent entry.
        Set<N> roots = new LinkedHashSet<>(mNodeList);

        Set<N> nonRoots = mNodeParentMapping.keySet();
        roots.removeAll(nonRoots);

        return new ArrayList<>(roots);
    }

    /**
     * @return this is a leaf node, a leaf is simply a node without any children.
     */
    public boolean isLeafNode (N node)
    {
        boolean returnValue = (null != node && contains(node));

        if (returnValue)
        {
            // A node has children exactly when it appears as some child's parent.
            Collection<N> parentNodes = mNodeParentMapping.values();

            if (parentNodes.contains(node))
            {
                returnValue = false;
            }
        }

        return returnValue;
    }

    /**
     * @return Returns the depth or distance from the passed in node to a root for short.
     */
    public int getDepth (N node)
    {
        // A node that is not in the tree has an empty path, so this returns -1, which equals
        // NOT_IN_TREE. Example: for A -> B -> C the path of C is [C, B, A], so its depth is 2.
        return getPathToRoot(node).size() - 1;
    }

    /**
     * @return Returns the path to a root from the passed in node, meaning the node to the first root going up the tree.
     * If the passed in node does not exist in the tree, then we return an empty list.
     */
    public List<N> getPathToRoot (N node)
    {
        List<N> returnValue = new ArrayList<N>();

        if (null != node && contains(node))
        {
            returnValue.add(node);

            N parentNode = getParent(node);
            while (null != parentNode)
            {
                returnValue.add(parentNode);

                parentNode = getParent(parentNode);
            }
        }

        return returnValue;
    }

    /**
     * @return if this tree contains this node
     */
    public boolean contains (N node)
    {
        return mNodeList.contains(node);
    }

    /**
     * @return all leaf nodes, a leaf is simply a node without any children.
     */
    public List<N> getLeafNodes ()
    {
        Set<N> leafNodes = new LinkedHashSet<>(mNodeList);
        leafNodes.removeAll(mNodeParentMapping.values());

        return new ArrayList<>(leafNodes);
    }

    /**
     * @return the parent of the given node
     */
    public N getParent (N node)
    {
        return mNodeParentMapping.get(node);
    }

    /**
     * @return The children of this node or nothing if this is a leaf node. For a null node the root nodes are returned.
     */
    public List<N> getImmediateChildren (N node)
    {
        List<N> returnValue = new ArrayList<N>();

        if (null != node)
        {
            // This scans every link on each call, so toString and remove cost grows with the
            // square of the node count.
            for (N candidateChild : mNodeParentMapping.keySet())
            {
                N parent = mNodeParentMapping.get(candidateChild);

                if (null != parent && parent.equals(node))
                {
                    returnValue.add(candidateChild);
                }
            }
        }
        else
        {
            returnValue = getRootNodes();
        }

        return returnValue;
    }

    /**
     * @return if the given ancestor is on the path from the node to its root
     */
    public boolean isAncestor (N node, N ancestor)
    {
        // The path starts with the node itself, so a node that is in the tree counts as its own
        // ancestor. A node absent from the tree has no ancestors.
        List<N> ancestors = getPathToRoot(node);

        return ancestors.contains(ancestor);
    }

    /**
     * @return a text readable list of the nodes in this tree.
     */
    @Override
    public String toString ()
    {
        StringBuilder returnValue = new StringBuilder();

        for (N rootNode : getRootNodes())
        {
            convertToText(returnValue, rootNode, " -> ");
        }

        return returnValue.toString();
    }

    /**
     * @return all nodes in this tree.
     */
    public Collection<N> getAllNodes ()
    {
        // This is a read-only view that reflects later changes to the tree.
        return Collections.unmodifiableCollection(mNodeList);
    }

    /**
     * Clears all nodes and parent child relationships in this tree.
     */
    public void clear ()
    {
        mNodeList.clear();
        mNodeParentMapping.clear();
    }

    /**
     * This is a recursive function which works to print the child list and shows all children with an arrow
     *
     * @param textReadableTree The tree we are adding the nodes to
     * @param currentNode      The current node on which to get the children of
     * @param lineStart        The initial line begins with a {@code " -> "} and each previous level is indented 4 characters more
     */
    private void convertToText (StringBuilder textReadableTree, N currentNode, String lineStart)
    {
        textReadableTree.append(lineStart);
        textReadableTree.append(currentNode.toString());
        textReadableTree.append("\n");

        // Each level adds four spaces before the arrow. Example: " -> A", then "     -> B" on the
        // next line.
        String nextLineIndent = "    " + lineStart;
        for (N childNode : getImmediateChildren(currentNode))
        {
            convertToText(textReadableTree, childNode, nextLineIndent);
        }
    }
}
